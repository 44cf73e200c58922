/*
 * Checks SolitaireState rules on decks from Table.deck: each test puts a deck on the shared
 * player, deals it at level 1, which charges the player, or level 2, which keeps points in the
 * state, then reads m_nLegalMoves, m_stacksShowing, credits and what the player was told.
 */
package Solitaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Solitaire.backend.SolitaireDeck;

import java.util.Arrays;

import org.junit.Test;

/**
 * The rules the table rests on, played through SolitaireState and a backend that deals a known deck.
 */
public class SolitaireStateTest
{
	private Table.Player player = new Table.Player(100000, 0);

	/**
	 * player.deck must hold the deck before the state deals it.
	 */
	private SolitaireState deal(int level, int deck[])
	{
		player.deck = deck;
		SolitaireState state = new SolitaireState(player, level);
		assertTrue(state.dealCards());
		return state;
	}

	/**
	 * Plays the first legal move onto a foundation and flips only when none exists; a refused flip
	 * before the game ends fails the test.
	 */
	private static void playToWin(SolitaireState state)
	{
		while(!state.gameOver())
		{
			boolean moved = false;
			for(int from = 1; from <= 12 && !moved; from++)
				for(int to = 2; to <= 5 && !moved; to++)
					moved = state.m_nLegalMoves[from][to] != -1 && state.moveCard(from, to);
			if(!moved)
				assertTrue(state.flipCards());
		}
	}

	@Test
	public void flipsStopAtTheRecyclingLimit()
	{
		// After 24 flips the stock is spent: canFlip is false, a further flip is refused and the
		// waste holds all 24 cards.
		SolitaireState state = deal(1, Table.WINNING);
		for(int i = 0; i < 24; i++)
			assertTrue(state.flipCards());
		assertFalse(state.canFlip());
		assertFalse(state.flipCards());
		assertEquals(24, state.m_stacksShowing[1].size());
	}

	@Test
	public void legalMovesWithoutSplitting()
	{
		SolitaireState state = deal(1, Table.RUNS);
		state.flipCards();
		// A value other than -1 is the position in the source stack of the card that leads the
		// move; AH to a foundation pays 500, so 100000 - 5000 + 500 = 95500.
		assertEquals(0, state.m_nLegalMoves[1][2]);
		assertTrue(state.moveCard(1, 2));
		assertEquals(95500, player.getCredits());
		state.flipCards();
		// 3H on AH skips a rank, and no column shows a black 4.
		assertEquals(-1, state.m_nLegalMoves[1][2]);
		assertEquals(-1, state.m_nLegalMoves[1][6]);
		state.flipCards();
		// 6H goes on a black 7, not on 7H or 8D.
		assertEquals(1, state.m_nLegalMoves[1][6]);
		assertEquals(1, state.m_nLegalMoves[1][8]);
		assertEquals(-1, state.m_nLegalMoves[1][9]);
		assertEquals(-1, state.m_nLegalMoves[1][7]);
		assertFalse(state.moveCard(1, 9));
		assertTrue(state.moveCard(1, 6));
		assertEquals(95500, player.getCredits());
		// 7S 6H moves whole onto 8D; 6H alone may not leave it for 7C.
		assertEquals(0, state.m_nLegalMoves[6][7]);
		assertEquals(-1, state.m_nLegalMoves[6][8]);
		assertTrue(state.moveCard(6, 7));
		// -1 is the face-down card under 8D (33), then come 7S (45) and 6H (5).
		assertEquals(Arrays.asList(-1, 33, 45, 5), state.m_stacksShowing[7]);
		// Only a king fills the empty column.
		assertEquals(4, state.m_nLegalMoves[10][6]);
		assertEquals(5, state.m_nLegalMoves[11][6]);
		assertEquals(-1, state.m_nLegalMoves[12][6]);
	}

	@Test
	public void splittingAndThePilePayout()
	{
		SolitaireState state = deal(2, Table.RUNS);
		state.flipCards();
		// A level-2 flip shows three cards, so 6H is at position 2; the point goes to the state,
		// not to the player.
		assertEquals(2, state.m_nLegalMoves[1][6]);
		assertTrue(state.moveCard(1, 6));
		assertEquals(1, state.getCredits());
		assertEquals(1, state.m_nLegalMoves[6][8]);
		assertTrue(state.moveCard(6, 8));
		assertEquals(Arrays.asList(45), state.m_stacksShowing[6]);
		assertEquals(100000, player.getCredits());
	}

	@Test
	public void winningPaysTheBonus()
	{
		// Credits carry over on the one player: 5000 charged, 500 for each of the 52 cards and the
		// 10000 bonus.
		SolitaireState casino = deal(1, Table.WINNING);
		playToWin(casino);
		assertEquals(100000 - 5000 + 52 * 500 + 10000, player.getCredits());
		assertTrue(player.told.contains("gameOver 52"));
		assertFalse(player.told.toString().contains("cashOut"));

		SolitaireState score = deal(2, Table.WINNING);
		playToWin(score);
		assertEquals(52 * 5 + 100, score.getCredits());
		assertTrue(player.told.contains("cashOut 360"));
	}

	@Test
	public void surrenderReportsTheFoundationCards()
	{
		// One foundation card at surrender is reported, then cashed out at 5 points.
		SolitaireState state = deal(2, Table.WINNING);
		state.flipCards();
		assertTrue(state.moveCard(1, 2));
		state.surrender();
		assertTrue(state.gameOver());
		assertEquals(Arrays.asList("gameOver 1", "cashOut 5"), player.told);
	}

	@Test
	public void deckDealsEachCardOnce()
	{
		SolitaireDeck deck = new SolitaireDeck(1);
		int cards[] = new int[52];
		for(int i = 0; i < 52; i++)
			cards[i] = deck.getCard();
		Arrays.sort(cards);
		for(int i = 0; i < 52; i++)
			assertEquals(i, cards[i]);
	}
}
