/*
 * Builds and shuffles a shoe of one or more 52-card decks and deals the cards one at a time. Each
 * card is an int from 0 to 51: dividing by 13 gives the suit and the remainder plus one gives the
 * value. For example, card 25 is suit 1 (clubs) with value 13 (king), and so it is black.
 */
package Solitaire.backend;

import java.util.Random;

public class SolitaireDeck
{
	/**
	 * Holds the card codes in dealing order; entry i starts as i % 52, so each added deck repeats
	 * codes 0 to 51.
	 */
	int[] m_deck;
	int m_nPosition;
	Random m_rand;
	
	final static int NUMCARDSINDECK = 52;

	public static final int HEARTS	= 0;
	public static final int CLUBS	= 1;
	public static final int DIAMONDS= 2;
	public static final int SPADES	= 3;

	public static final int BLACK	= 1;
	public static final int RED		= 0;

	public static final int ACE = 1;
	public static final int DEUCE = 2;
	public static final int THREE = 3;
	public static final int FOUR = 4;
	public static final int FIVE = 5;
	public static final int SIX = 6;
	public static final int SEVEN = 7;
	public static final int EIGHT = 8;
	public static final int NINE = 9;
	public static final int TEN = 10;
	public static final int JACK = 11;
	public static final int QUEEN = 12;
	public static final int KING = 13;

	static public int cardValue(int card)
	{
		// One is the low card.
		return(card % 13 + 1);
	}

	static public int cardSuit(int card)
	{

		return(card / 13);
	}

	static public int cardColor(int card)
	{
		// Check for red suits.

		int suit = cardSuit(card);

		if ((suit == HEARTS) || (suit == DIAMONDS))
			return(RED);
		else
			return(BLACK);
	}
	
	public SolitaireDeck(int numDecks)
	{
		m_deck = new int[numDecks*NUMCARDSINDECK];
		for (int i = 0; i < m_deck.length; ++i)
			m_deck[i] = i % NUMCARDSINDECK;
		m_rand = new Random();
		reshuffle();
		reshuffle();
	}

	public void reshuffle()
	{
		int i;
		int numCards = m_deck.length;

		for (i=0; i<100000; ++i)
		{
			// Halving before negation keeps x non-negative: negating Integer.MIN_VALUE overflows,
			// but negating half of it does not.
			int x = m_rand.nextInt()/2;
			int y = m_rand.nextInt()/2;
			
			if (x<0)
				x=-x;
			if (y<0)
				y=-y;
			
			// After the modulo, x and y are valid indices, and the 100000 random swaps mix the
			// array in place.
			x = x % numCards;
			y = y % numCards;
			
			int tmp = m_deck[x];
			m_deck[x] = m_deck[y];
			m_deck[y] = tmp;
		}
		m_nPosition = 0;
	}
	
	public synchronized int getCard()
	{
        // When every card has been dealt, the shoe is reshuffled and dealing starts again from the
        // front.
        if (m_nPosition >= m_deck.length)
		{
			reshuffle();
		}

		return m_deck[m_nPosition++];
	}
	
	/**
	 * Resets the cards to their sorted order before shuffling, so the same seed always gives the
	 * same card order.
	 */
	public void seedDeck(long seed)
	{
		m_rand.setSeed(seed);
		int i;
		
		for (i=0; i<m_deck.length; ++i)
			m_deck[i] = i % NUMCARDSINDECK;
		reshuffle();
		reshuffle();
	}
	
	/**
	 * Copies only as many entries as the deck holds and leaves the draw position as it is.
	 */
	public void setDeck(int[] deck)
	{
		int len = m_deck.length;
		
		for (int i = 0; i < len; ++i)
			m_deck[i] = deck[i];
	}
}
