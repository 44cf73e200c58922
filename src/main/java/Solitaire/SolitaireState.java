package Solitaire;

import Solitaire.backend.SolitaireConfig;
import Solitaire.backend.SolitaireDeck;
import Solitaire.backend.SolitaireLocal;
import Solitaire.backend.SolitaireNet;

import inknet.NetUser;
import inknet.User;

import java.util.Vector;

/**
 * Tracks one game as parallel card stacks: m_stacks holds every real card value, m_stacksShowing
 * the same positions with face-down cards as HIDDEN_CARD.
 */
public class SolitaireState
{
	/*** Stacks ***/
	
	static public final int NUM_STACKS	= 13;
	
	static public final int DECK_STACK		= 0;
	static public final int DISCARD_STACK	= 1;
	static public final int HEARTS_STACK	= 2;
	static public final int CLUBS_STACK		= 3;
	static public final int DIAMONDS_STACK	= 4;
	static public final int SPADES_STACK	= 5;
	static public final int FIRST_STACK		= 6;
	static public final int SECOND_STACK	= 7;
	static public final int THIRD_STACK		= 8;
	static public final int FOURTH_STACK	= 9;
	static public final int FIFTH_STACK		= 10;
	static public final int SIXTH_STACK		= 11;
	static public final int SEVENTH_STACK	= 12;
	
	static public final int HIDDEN_CARD		= -1;

	static public final int NONE				= -1;

	public boolean m_gameOver;
	public User m_user;

	public boolean valid;
	public SolitaireConfig m_config;
	/**
	 * Each showing stack always has the same size as the matching entry of m_stacks, and a face-up
	 * entry equals the real card.
	 */
	public Vector[] m_stacksShowing;
	private Vector[] m_stacks;
	/**
	 * NONE means the move is illegal; otherwise the value is the index in the source stack of the
	 * first card to move.
	 */
	public int[][] m_nLegalMoves = new int[NUM_STACKS][NUM_STACKS];
	public int m_nCycles, m_nScore;
	public SolitaireNet m_sol = null;
	
	public int getTopCard(int stack)
	{
		// Returns NONE if the stack is empty.

		Vector v = m_stacksShowing[stack];

		if (v.size() == 0)
			return NONE;
		return ((Integer ) v.lastElement()).intValue();
	}

	/**
	 * Casino games cash out the credits here; other games cash out the score when the game ends in
	 * moveCard or surrender.
	 */
	public void endGame()
	{
		m_sol.end();
		if (m_config.m_bCasinoStyle == true)
			m_user.cashOut(getCredits());
	}
	
	public int getBonus()
	{
		return m_sol.getBonus();
	}

	/**
	 * Mirrors the recycling test in flipCards so it can be checked without flipping.
	 */
	public boolean canFlip()
	{
		if (m_stacksShowing[DECK_STACK].size() == 0) {
			if (m_config.m_nDeckRotation != SolitaireConfig.INFINITE &&
				m_nCycles >= m_config.m_nDeckRotation) {
					return false;
			}
		}
		return true;
	}
	
	public SolitaireState(User user, int level)
	{
		SolitaireNet sol = null;
		// Falls back to the local backend when the user is not a NetUser or no net interface is
		// found.
		if (user instanceof NetUser)
			sol = (SolitaireNet) ((NetUser) user).getInterface("Solitaire.backend.SolitaireNet");
		if (sol == null)
			sol = new SolitaireLocal();
		sol.initialize(user, level);
		m_sol = sol;
		
		m_user = user;
		m_config = sol.getSolitaireConfig();
		// No game is active until dealCards succeeds.
		m_gameOver = true; 
		m_nScore = 0;
		valid = true;
	}
	
	public SolitaireConfig getConfig()
	{
		return m_config;
	}

	public int getBaseCard(int stack)
	{
		// Returns NONE if the stack is empty.

		if (stack < FIRST_STACK)
			return getTopCard(stack);

		// Tableau stacks can have face-down cards below the base, so the first face-up index is
		// used.
		int base = getBaseIndex(stack);
		Vector v = m_stacksShowing[stack];
		if (base >= v.size())
			return NONE;
		return ((Integer) v.elementAt(base)).intValue();
	}

	private void payout(int nAmount)
	{
		m_nScore += nAmount;
		if (m_config.m_bCasinoStyle == true)
			m_user.addCredits(nAmount);
	}

	private void charge(int nAmount)
	{
		m_nScore -= nAmount;
		if (m_config.m_bCasinoStyle == true)
			m_user.deductCredits(nAmount);
	}

	public boolean dealCards()
	{
		// The backend may refuse to start a game.
		if (m_sol.startGame() == false)
			return false;

		SolitaireDeck deck = m_sol.getNewDeck();
		// One shared placeholder is enough because it is only compared by value.
		Integer cv = new Integer(HIDDEN_CARD);

		m_nScore = 0;
		// Apply a hand fee if it's a casino game.
		charge(m_config.m_nCostPerHand);

		// Allocate all the stacks.
		m_stacks = new Vector[NUM_STACKS];
		m_stacksShowing = new Vector[NUM_STACKS];
		for (int stack = 0; stack < NUM_STACKS; stack++) {
			m_stacks[stack] = new Vector();
			m_stacksShowing[stack] = new Vector();
		}

		// The opening deal.  Hide all the cards but the top layer.
		for (int row = 0; row < 7; row++) {
			// Column col gets one card per row up to row col, so it holds col + 1 cards: 1+2+...+7
			// = 28 in total.
			for (int col = row; col < 7; col++) {
				m_stacks[FIRST_STACK + col].addElement(new Integer(deck.getCard())); 
				m_stacksShowing[FIRST_STACK + col].addElement(cv); 
			}
		}
		for (int col = FIRST_STACK; col < NUM_STACKS; col++) {
			updateTopCard(col);
		}

		// Deal the deck to the flip stack.
		for (int c = 0; c < 24; c++) {
			// The other 24 of the 52 cards form the face-down deck.
			Integer card = new Integer(deck.getCard());
			m_stacks[DECK_STACK].addElement(card);
			m_stacksShowing[DECK_STACK].addElement(cv); 
		}

		// The legal-move table must be filled before the first moveCard call.
		computeLegalMoves();
		m_nCycles = 0;
		m_gameOver = false;

		return true;
	}

	public int getBaseIndex(int stack)
	{
		// Returns the index of the base card.  If the index is >= the size
		// of the stack, then the stack is empty.
		//
		// WARNING: For stacks below FIRST_STACK the base card is the top
		// card of the stack.  This means index can be negative.

		int base = 0;
		Vector v = m_stacksShowing[stack];

		// This gives -1 for an empty deck, discard or foundation stack.
		if (stack < FIRST_STACK) {
			base = v.size() - 1;
		}
		else {
			// Skip the face-down cards; on an all-hidden stack this ends at size().
			while((base < v.size()) && 
			 (((Integer) v.elementAt(base)).intValue() == HIDDEN_CARD))
				base++;
		}
		return base;
	}
	
	public boolean moveCard(int stackFrom, int stackTo)
	{
		// Move-Card Rules
		//
		// + The card on top of the discard pile may always be moved to
		// an eligible foundation.
		//
		// + A face-up king may be moved to an empty slot.
		//
		// + Face-up cards may be moved to eligible slots if their suit is
		// correct.  When moving face-up cards, we must move the most
		// shallow eligible card and all cards on top of it.
		//
		// + When a move is made from one of the bottom 7 stacks, the card
		// beneath it is revealed.

		// Refuse an illegal move.
		if (m_nLegalMoves[stackFrom][stackTo] == NONE)
			return false;

		// Every card from index to the top moves, keeping its order.
		int index = m_nLegalMoves[stackFrom][stackTo];
		Vector src = m_stacksShowing[stackFrom];
		Vector dstSeen = m_stacksShowing[stackTo];
		Vector dstHide = m_stacks[stackTo];

		for (int c = index; c < src.size(); c++) {	
			dstSeen.addElement(src.elementAt(c)); 
			dstHide.addElement(src.elementAt(c));
		}
		// Both views are cut at the same index so their sizes stay equal.
		src.setSize(index);						// Clears src at the index.
		m_stacks[stackFrom].setSize(index);		// Same for hidden cards.

		// Check if the player made a payout.
		if (stackTo >= HEARTS_STACK && stackTo <= SPADES_STACK) {
			payout(m_config.m_nPayoutPerCard);
		}
		else if (stackFrom == DISCARD_STACK) {
			payout(m_config.m_nPayoutPerPileCard);
		}

		// One of the stacks had its last card removed.  The next card should
		// be turned face-up.
		updateTopCard(stackFrom);

		// Cache all the moves for a later iteration.
		computeLegalMoves();

		// Check if the game is over.
		for (int c = HEARTS_STACK; c <= SPADES_STACK; c++) {
			// The game ends only once all four foundations hold 13 cards each.
			if (m_stacks[c].size() < 13)
				return true;
		}

		// Oh!  It must be the end of the game.  Reward and reset.
		m_nScore += m_sol.getBonus();
		// 52 tells the backend that every card reached a foundation.
		m_sol.gameOver(52);

		if (m_config.m_bCasinoStyle == false)
			m_user.cashOut(getCredits());
		m_gameOver = true;
		return true;
	}

	/**
	 * Reports how many cards reached the foundations so the backend can decide on any reward.
	 */
	public boolean surrender()
	{
		int count = 0;
		for (int c = HEARTS_STACK; c <= SPADES_STACK; c++ ) {
			count += m_stacks[c].size();
		}
		m_sol.gameOver(count);

		if (m_config.m_bCasinoStyle == false)
			m_user.cashOut(getCredits());
		m_gameOver = true;
		return true;
	}

	public boolean gameOver()
	{
		// Returns true if there is no active game.
		return(m_gameOver);
	}

	public int getCredits()
	{
		// Returns the user's bankroll if it's a casino version.  Otherwise,
		// it returns the user's score.

		if (m_config.m_bCasinoStyle == true)
			return m_user.getCredits();
		else
			return m_nScore;
	}

	/**
	 * The deck is never a source; cards only leave it through flipCards.
	 */
	private boolean computeLegalMoves()
	{
		// Returns true if at least one move is legal.
		//
		// "m_nLegalMoves[i][j] gives the index of the least favorable
		// move.  In other words, the most cards that you would want to
		// move from stack i to stack j.
		
		boolean bMovePossible = false;

		// Initialize the legal move array.
		for (int row = 0; row <= SEVENTH_STACK; row++) {
			for (int col = 0; col <= SEVENTH_STACK; col++) {
				m_nLegalMoves[row][col] = NONE;
			}
		}

		// Check legality of discard card.
		for (int src = DISCARD_STACK; src <= SEVENTH_STACK; src++) {

			// No moves from foundations.
			if (src >= HEARTS_STACK && src <= SPADES_STACK)
				continue;

			// Only the top card of a stack may go to a foundation.
			int topCard = getTopCard(src);

			if (topCard == NONE)
				continue;

			int suit = SolitaireDeck.cardSuit(topCard);
			// Foundation stacks are laid out in suit order, so the suit number is the offset from
			// HEARTS_STACK.
			int dstFoundation = HEARTS_STACK + suit;
			int dstTopCard = getTopCard(dstFoundation);
				   
			// The top card is playable if it is an ace.  Or if its suit
			// matches the foundation and the value is one more than the
			// foundation.
			if (SolitaireDeck.cardValue(topCard) == SolitaireDeck.ACE ||
				((topCard == dstTopCard + 1) && dstTopCard != NONE)) {
				   // Since card = suit * 13 + value - 1, a same-suit card one higher is exactly
				   // one more; a 5 of clubs (17) follows a 4 of clubs (16).
				   m_nLegalMoves[src][dstFoundation] = m_stacksShowing[src].size() - 1;
				   bMovePossible = true;
			}

			// For the discard pile the base is its top card, so only that card can go to the
			// tableau.
			int baseCard = getBaseCard(src);
			int baseCardColor = SolitaireDeck.cardColor(baseCard);
			int index = getBaseIndex(src);
			int notInLeague = m_stacksShowing[src].size();

			// The base card may move to any stack with the appropriate
			// top card.
			for (int dst = FIRST_STACK; dst <= SEVENTH_STACK; dst++) {

				// It's not really a move if you go to the same stack.
				if (dst == src)
					continue;

				// Find out if the destination stack has a top card.
				int slotTopCard = getTopCard(dst);
				// Only a king can fill an empty tableau stack.
				if ((SolitaireDeck.cardValue(baseCard) == SolitaireDeck.KING) &&
						(slotTopCard == NONE)) {
					m_nLegalMoves[src][dst] = index;
					bMovePossible = true;
				}
				else if (slotTopCard != NONE) {
					// Check each card from the base up for a legal move.
					// Optionally (m_config.m_bCanSplit == true) we can
					// check every card in the stack.
					if (m_config.m_bCanSplit == false && notInLeague > index)
						notInLeague = index + 1;
					// Without splitting, only the base card is tried, so a run moves whole or not
					// at all.
					for (int d = index; d < notInLeague; d++) {
						int dc = ((Integer) m_stacksShowing[src].elementAt(d)).intValue();
						if ((SolitaireDeck.cardColor(slotTopCard) != (SolitaireDeck.cardColor(dc)))  &&
						    (SolitaireDeck.cardValue(dc) == (SolitaireDeck.cardValue(slotTopCard) - 1))) {
							m_nLegalMoves[src][dst] = d;
							bMovePossible = true;
							break;
						}
					}
				}

			}
			
		}

		return(bMovePossible);
	}

	public boolean flipCards()
	{
		// Flip cards over from the deck to the discard pile.
		if (m_stacks[DECK_STACK].size() == 0) {
			// When the deck is empty, the discard pile is recycled into it unless the recycling
			// limit is reached; with a limit of 0 it is never recycled.
			if (m_config.m_nDeckRotation != SolitaireConfig.INFINITE &&
				m_nCycles >= m_config.m_nDeckRotation) {
					return false;
			}
			Integer cv = new Integer(HIDDEN_CARD);
			m_nCycles++;
			// The discard vector is reused as the deck, so the oldest discard is flipped first
			// again.
			m_stacks[DECK_STACK] = m_stacks[DISCARD_STACK];
			m_stacks[DISCARD_STACK] = new Vector();
			m_stacksShowing[DECK_STACK].removeAllElements();
			int d = m_stacks[DECK_STACK].size();
			while(d-- > 0) {
				m_stacksShowing[DECK_STACK].addElement(cv);
			}
		}

		// The last flip may move fewer than m_nFlipCards cards if the deck runs out.
		for(int c = 0; c < m_config.m_nFlipCards && m_stacks[DECK_STACK].size() > 0; c++) {
			m_stacks[DISCARD_STACK].addElement(m_stacks[DECK_STACK].firstElement());
		   	m_stacks[DECK_STACK].removeElementAt(0);
		   	m_stacksShowing[DECK_STACK].removeElementAt(0);
		}
		// Every card on the discard pile is face up.
		m_stacksShowing[DISCARD_STACK]=(Vector)m_stacks[DISCARD_STACK].clone();

		computeLegalMoves();
		return true;
    }

	private void updateTopCard(int stack)
	{
		// When we remove a card from the stack, we should reveal the next card.

		int index = m_stacksShowing[stack].size() - 1;

		// Is the stack empty?
		if (index < 0)
			return;

		// Turns the top card face up; a card that is already showing is left unchanged.
		m_stacksShowing[stack].setElementAt(
			m_stacks[stack].elementAt(index), index);
		return;
	}
}
