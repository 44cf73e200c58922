/*
 * Drives a Table only through queued mouse events, then reads its sprites, gameState, and the
 * player's credits and told list. Hand 0 is the stock, 1 the waste, 5 a foundation and 6 to 12 the
 * columns; slot 5 deals and slot 9 shows the credits. Each await lets the event thread catch up
 * before an assertion.
 */
package Solitaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Cursor;
import java.awt.Event;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

import sprite.ButtonSprite;
import sprite.CardSprite;

/**
 * Each player job, played through the mouse events that the window queues on the table.
 */
public class TableTest
{
	private Table table;

	@After
	public void close()
	{
		// destroy clears the running flag and interrupts both loops; on this table it also ends
		// the game and cashes out, as closingEndsTheGameAndCashesOut shows.
		table.destroy();
	}

	private Table start(int credits, int level, int dollar)
	{
		table = Table.start(new Table.Player(credits, level), dollar);
		return table;
	}

	private void flip(int waste)
	{
		// A press at (30, 30) turns the stock; waiting on the waste count ties each call to the
		// flip it caused.
		table.mouse(Event.MOUSE_DOWN, 30, 30, 1);
		table.await("flip", () -> table.count(1) == waste);
	}

	@Test
	public void dealLaysOutTheCardsAndCharges()
	{
		// Level 0 with dollars plays the data file's preset: the deal leaves 100000 - 5000 =
		// 95000, and only each column's top card shows a face.
		start(100000, 0, 1).deal();
		for(int col = 0; col < 7; col++)
		{
			assertEquals(col + 1, table.count(6 + col));
			for(int i = 0; i <= col; i++)
				assertEquals(i == col, table.card(6 + col, i).getCol() != 0);
		}
		assertEquals(24, table.count(0));
		assertEquals(0, table.top(0).getCol());
		assertEquals(95000, table.player.getCredits());
		assertEquals(95000, table.number(9));
		assertEquals(Arrays.asList("DEAL"), table.player.told);
	}

	@Test
	public void noDealBelowTheCost()
	{
		// 4999 is one under the 5000 deal charge, so the button is disabled and a click on it
		// changes nothing. A condition of true still makes await push a pointer move through the
		// queue, so the click is handled before the checks.
		start(4999, 0, 1);
		assertFalse(((ButtonSprite)table.sprite(5)).enabled());
		table.click(table.sprite(5));
		table.await("click", () -> true);
		assertEquals(0, table.gameState);
		assertEquals(4999, table.player.getCredits());
		assertTrue(table.player.told.isEmpty());
	}

	@Test
	public void flipTurnsThreeAndRecyclesTheWaste()
	{
		start(100000, 2, 1).deal();
		// At level 2 one flip turns three; the WINNING stock's third card, AH, lands on top, with
		// the cards under it fanned to its left.
		flip(3);
		assertEquals(1, table.top(1).getCol());
		assertTrue(table.card(1, 1).getX() < table.top(1).getX());
		// Seven more flips empty the stock; the next one recycles the 24-card waste and turns
		// three again, leaving 21 in the stock.
		for(int n = 6; n <= 24; n += 3)
			flip(n);
		assertEquals(0, table.count(0));
		flip(3);
		assertEquals(21, table.count(0));
		assertEquals(1, table.top(1).getCol());
	}

	@Test
	public void clickTurnsOverTheTopCard()
	{
		start(100000, 0, 1).deal();
		// Column 11's top is AS; once it goes up, the card under it stays face down until a single
		// click turns it into 2S.
		table.doubleClick(table.top(11));
		table.await("ace up", () -> table.count(5) == 1);
		CardSprite two = table.top(11);
		assertEquals(0, two.getCol());
		table.click(two);
		table.await("turned", () -> two.getCol() == 2);
	}

	@Test
	public void dragDropsOnLegalPlacesAndPays()
	{
		start(100000, 0, 1).deal();
		CardSprite ace = table.top(11);
		int x = ace.getX();
		int y = ace.getY();
		table.click(ace);
		table.await("lifted", () -> table.gameState == 3);
		// (300, 330) is no legal place, so the ace returns to exactly where it was lifted; (500,
		// 60) is its foundation and pays 500.
		table.mouse(Event.MOUSE_DRAG, 300, 330, 1);
		table.mouse(Event.MOUSE_UP, 300, 330, 1);
		table.await("put back", () -> table.gameState == 2);
		assertEquals(x, ace.getX());
		assertEquals(y, ace.getY());

		table.click(ace);
		table.await("lifted", () -> table.gameState == 3);
		table.mouse(Event.MOUSE_DRAG, 500, 60, 1);
		table.mouse(Event.MOUSE_UP, 500, 60, 1);
		table.await("on its foundation", () -> table.count(5) == 1 && table.gameState == 2);
		assertEquals(95500, table.player.getCredits());
		assertEquals(95500, table.number(9));

		// A quick click lifts 6H from the waste and the next click drops it on 7S.
		for(int n = 1; n <= 4; n++)
			flip(n);
		CardSprite six = table.top(1);
		int sixX = six.getX() + 10;
		int sixY = six.getY() + 5;
		table.mouse(Event.MOUSE_DOWN, sixX, sixY, 1);
		table.await("lifted", () -> table.gameState == 3);
		// The release at the press point does not drop the card; the drop onto column 12 pays
		// nothing, leaving 95500.
		table.mouse(Event.MOUSE_UP, sixX, sixY, 1);
		table.click(table.top(12));
		table.await("on 7S", () -> table.top(12) == six && table.gameState == 2);
		assertEquals(95500, table.player.getCredits());
	}

	@Test
	public void doubleClickSendsACardToItsFoundation()
	{
		start(100000, 0, 1).deal();
		CardSprite ace = table.top(11);
		// The second press carries a click count of 2 and sends the ace straight to its foundation
		// for 500.
		table.doubleClick(ace);
		table.await("ace up", () -> table.count(5) == 1 && table.gameState == 2);
		assertEquals(ace, table.card(5, 0));
		assertEquals(95500, table.player.getCredits());
	}

	@Test
	public void autoplayMakesTheFoundationMove()
	{
		start(100000, 0, 1).deal();
		table.doubleClick(table.top(11));
		table.await("ace up", () -> table.count(5) == 1);
		// Left alone after the ace, the table shows countdown slot 88, then plays 2S itself and
		// hides the countdown.
		Table.waitFor("countdown", System.currentTimeMillis() + 30000L, () -> table.sprite(88).visible());
		Table.waitFor("autoplay", System.currentTimeMillis() + 30000L, () -> table.count(5) == 2);
		table.await("autoplay", () -> table.gameState == 2);
		assertEquals(2, table.card(5, 1).getCol());
		assertFalse(table.sprite(88).visible());
	}

	@Test
	public void surrenderPromptCancelsOrEndsTheGame()
	{
		start(100000, 0, 1).deal();
		// Slot 6 opens prompt 85; 87 cancels it back to play, and 86 surrenders, telling gameOver
		// with one foundation card and then SURRENDER.
		table.click(table.sprite(6));
		table.await("prompt", () -> table.sprite(85).visible());
		table.click(table.sprite(87));
		table.await("cancelled", () -> !table.sprite(85).visible());
		assertEquals(2, table.gameState);
		table.doubleClick(table.top(11));
		table.await("ace up", () -> table.count(5) == 1);
		table.click(table.sprite(6));
		table.await("prompt", () -> table.sprite(85).visible());
		table.click(table.sprite(86));
		table.await("surrendered", () -> table.gameState == 7);
		assertEquals(Arrays.asList("DEAL", "gameOver 1", "SURRENDER"), table.player.told);
		assertTrue(table.sprite(89).visible());
		// From the end panel at slot 89, 91 returns to state 0 with 83 shown and dealing allowed
		// again, while 90 tells the player casino and hides the panel.
		table.click(table.sprite(91));
		table.await("resigned", () -> table.gameState == 0);
		assertTrue(table.sprite(83).visible());
		assertTrue(((ButtonSprite)table.sprite(5)).enabled());

		table.deal();
		table.click(table.sprite(6));
		table.await("prompt", () -> table.sprite(85).visible());
		table.click(table.sprite(86));
		table.await("surrendered", () -> table.gameState == 7);
		table.click(table.sprite(90));
		table.await("continued", () -> table.player.told.contains("casino") && table.gameState == 0);
		assertFalse(table.sprite(89).visible());
	}

	@Test
	public void winningPaysTheBonusAndAllowsANewDeal()
	{
		start(100000, 0, 1).deal();
		// Eight rounds of three one-card flips put three stock cards on the waste, and
		// double-clicks clear them to the foundations; then the columns are emptied from the top,
		// each face-down card turned first.
		for(int n = 0; n < 8; n++)
		{
			for(int i = 1; i <= 3; i++)
				flip(i);
			for(int i = 2; i >= 0; i--)
			{
				int left = i;
				table.doubleClick(table.top(1));
				table.await("from the waste", () -> table.count(1) == left && table.gameState == 2);
			}
		}
		for(int hand = 6; hand <= 12; hand++)
		{
			for(int left = hand - 6; left >= 0; left--)
			{
				CardSprite card = table.top(hand);
				if(card.getCol() == 0)
				{
					table.click(card);
					table.await("turned", () -> card.getCol() != 0);
				}
				int column = hand;
				int rest = left;
				table.doubleClick(card);
				table.await("from the column", () -> table.count(column) == rest && table.gameState != 5);
			}
		}
		assertEquals(0, table.gameState);
		// 100000 - 5000 + 52 * 500 + 10000 = 131000, and the table returns to state 0 without a
		// surrender.
		assertEquals(100000 - 5000 + 52 * 500 + 10000, table.player.getCredits());
		assertEquals(table.player.getCredits(), table.number(9));
		assertTrue(table.player.told.contains("gameOver 52"));
		assertTrue(((ButtonSprite)table.sprite(5)).enabled());
		assertEquals(400, table.card(5, 0).getX());
		assertEquals(222, table.card(5, 0).getY());
	}

	@Test
	public void casinoButtonCallsTheLobby()
	{
		start(100000, 0, 1);
		// Slot 7 sends the player the casino command and needs no deal first.
		table.click(table.sprite(7));
		table.await("casino", () -> table.player.told.contains("casino"));
	}

	@Test
	public void buttonsPressUnderThePointer()
	{
		start(100000, 0, 1);
		// The pointer over the deal button turns the cursor to a hand; at (0, 439), the
		// bottom-left pixel of the 560 by 440 table, it goes back to the arrow.
		table.mouse(Event.MOUSE_MOVE, table.sprite(5).getX() + 10, table.sprite(5).getY() + 5, 0);
		Table.waitFor("hand", System.currentTimeMillis() + 30000L, () -> table.getCursor().getType() == Cursor.HAND_CURSOR);
		table.mouse(Event.MOUSE_MOVE, 0, 439, 0);
		Table.waitFor("arrow", System.currentTimeMillis() + 30000L, () -> table.getCursor().getType() == Cursor.DEFAULT_CURSOR);
	}

	@Test
	public void bankAnimationPlaysOnAFoundationDropAndHides()
	{
		start(100000, 0, 1).deal();
		// Slot 3 stays hidden until a card reaches a foundation, then shows and hides itself again
		// with no further input.
		assertFalse(table.sprite(3).visible());
		table.doubleClick(table.top(11));
		Table.waitFor("bank shown", System.currentTimeMillis() + 30000L, () -> table.sprite(3).visible());
		Table.waitFor("bank hidden", System.currentTimeMillis() + 30000L, () -> !table.sprite(3).visible());
	}

	@Test
	public void bonusNumberShowsTheBackendsBonus()
	{
		start(100000, 0, 1);
		// The bonus number at slot 11 lies inside sprite 10's area and starts at the backend's
		// 10000; it follows a new backend value with no event from the test.
		assertTrue(table.sprite(10).hittest(table.sprite(11).getX(), table.sprite(11).getY()));
		assertEquals(10000, table.number(11));
		table.player.bonus = 12345;
		Table.waitFor("bonus", System.currentTimeMillis() + 30000L, () -> table.number(11) == 12345);
	}

	@Test
	public void closingEndsTheGameAndCashesOut()
	{
		start(100000, 0, 1);
		// Closing before any deal sends the command end and cashes out all 100000 credits.
		table.destroy();
		assertEquals(Arrays.asList("end", "cashOut 100000"), table.player.told);
	}

	@Test
	public void withoutDollarsTheSlowPresetIsPlayed()
	{
		// Without dollars the preset's deal costs 50, not 5000.
		start(100000, 0, 0).deal();
		assertEquals(99950, table.player.getCredits());
		assertEquals(99950, table.number(9));
	}
}
