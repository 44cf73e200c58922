package Solitaire;

import static org.junit.Assert.assertTrue;

import Solitaire.backend.SolitaireDeck;
import Solitaire.backend.SolitaireLocal;

import inknet.NetUser;
import inknet.User;

import java.awt.Cursor;
import java.awt.Event;
import java.util.Vector;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import sprite.CardSprite;
import sprite.NumberSprite;
import sprite.SpriteBase;

/**
 * The table started as the client starts it, with a player whose backend deals a known deck and
 * who records what the client is told; mouse events go through the canvas as the window sends them.
 */
class Table extends SolitaireCanvas
{
	/**
	 * Every card goes straight to a foundation: the stock in threes (third card first), then the
	 * columns from the left, each from its top.
	 */
	static final int WINNING[] = deck(new int[][] { { 24 }, { 26, 25 }, { 29, 28, 27 }, { 33, 32, 31, 30 },
		{ 38, 37, 36, 35, 34 }, { 44, 43, 42, 41, 40, 39 }, { 51, 50, 49, 48, 47, 46, 45 } },
		new int[] { 2, 1, 0, 5, 4, 3, 8, 7, 6, 11, 10, 9, 14, 13, 12, 17, 16, 15, 20, 19, 18, 23, 22, 21 });

	/** Column tops 7S, 8D, 7C, 7H, KS, then any; the stock starts AH, 3H, 6H. */
	static final int RUNS[] = deck(new int[][] { { 45 }, { 0, 33 }, { 0, 0, 19 }, { 0, 0, 0, 6 }, { 0, 0, 0, 0, 51 } },
		new int[] { 0, 2, 5 });

	/** Columns bottom to top and the head of the stock; a 0 below a column's top is any card left over. */
	static int[] deck(int columns[][], int stock[])
	{
		int deck[] = new int[52];
		Vector free = new Vector();
		for(int card = 0; card < 52; card++)
			free.addElement(Integer.valueOf(card));
		for(int c = 0; c < columns.length; c++)
			free.removeElement(Integer.valueOf(columns[c][c]));
		for(int i = 0; i < stock.length; i++)
			free.removeElement(Integer.valueOf(stock[i]));
		int n = 0;
		for(int row = 0; row < 7; row++)
			for(int col = row; col < 7; col++)
				deck[n++] = col < columns.length && (row == col || columns[col][row] != 0) ? columns[col][row] : take(free);
		for(int i = 0; i < 24; i++)
			deck[n++] = i < stock.length ? stock[i] : take(free);
		return deck;
	}

	private static int take(Vector free)
	{
		int card = ((Integer)free.firstElement()).intValue();
		free.removeElementAt(0);
		return card;
	}

	static class Player extends NetUser
	{
		final Vector told = new Vector();
		final int level;
		int deck[] = WINNING;
		int bonus;

		/** Level 0 plays the data file's preset. */
		Player(int credits, int level)
		{
			super(credits);
			this.level = level;
		}

		public Object getInterface(String name)
		{
			return new SolitaireLocal()
			{
				public void initialize(User user, int preset)
				{
					super.initialize(user, level == 0 ? preset : level);
				}

				public SolitaireDeck getNewDeck()
				{
					SolitaireDeck cards = new SolitaireDeck(1);
					cards.setDeck(deck);
					return cards;
				}

				public int getBonus()
				{
					return bonus == 0 ? super.getBonus() : bonus;
				}

				public void gameOver(int count)
				{
					told.addElement("gameOver " + count);
					super.gameOver(count);
				}
			};
		}

		public void runCommand(String command)
		{
			told.addElement(command);
		}

		public void cashOut(int credits)
		{
			told.addElement("cashOut " + credits);
		}
	}

	final Player player;
	private long m_lastDown;

	private Table(Player player)
	{
		this.player = player;
	}

	static Table start(Player player, int dollar)
	{
		Table table = new Table(player);
		table.setSize(560, 440);
		table.InitCanvas(Table.class.getResource("/Solitaire/solitaire.dat"), player, "", dollar);
		return table;
	}

	SpriteBase sprite(int slot)
	{
		return m_sprites[slot];
	}

	int number(int slot)
	{
		return ((NumberSprite)m_sprites[slot]).getNumber();
	}

	CardSprite card(int hand, int index)
	{
		for(int i = 20; i < 72; i++)
		{
			CardSprite card = (CardSprite)m_sprites[i];
			if(card.visible() && card.hand() == hand && card.card() == index)
				return card;
		}
		return null;
	}

	int count(int hand)
	{
		int n = 0;
		while(card(hand, n) != null)
			n++;
		return n;
	}

	CardSprite top(int hand)
	{
		return card(hand, count(hand) - 1);
	}

	/** A mouse up comes at its mouse down's time, so only the distance decides a drop. */
	void mouse(int id, int x, int y, int clicks)
	{
		long when = System.currentTimeMillis();
		if(id == Event.MOUSE_DOWN)
			m_lastDown = when;
		Event event = new Event(this, id == Event.MOUSE_UP ? m_lastDown : when, id, x, y, 0, 0);
		event.clickCount = clicks;
		postEvent(event);
	}

	void click(SpriteBase sprite)
	{
		mouse(Event.MOUSE_DOWN, sprite.getX() + 10, sprite.getY() + 5, 1);
	}

	void doubleClick(CardSprite card)
	{
		int x = card.getX() + 10;
		int y = card.getY() + 5;
		mouse(Event.MOUSE_DOWN, x, y, 1);
		await("lifted", () -> gameState == 3);
		mouse(Event.MOUSE_UP, x, y, 1);
		mouse(Event.MOUSE_DOWN, x, y, 2);
	}

	/** Waits for the condition, for the events before it to be done, and for the cards to rest. */
	void await(String what, BooleanSupplier condition)
	{
		long end = System.currentTimeMillis() + 30000L;
		waitFor(what, end, condition);
		if(gameState != 3)
		{
			// Events run in order: once the pointer's visit to the casino button shows, those before it are done.
			mouse(Event.MOUSE_MOVE, m_sprites[7].getX() + 10, m_sprites[7].getY() + 5, 0);
			waitFor(what, end, () -> getCursor().getType() == Cursor.HAND_CURSOR);
			mouse(Event.MOUSE_MOVE, 0, 439, 0);
			waitFor(what, end, () -> getCursor().getType() == Cursor.DEFAULT_CURSOR);
		}
		for(int i = 20; i < 72; i++)
		{
			CardSprite card = (CardSprite)m_sprites[i];
			waitFor(what, end, () -> !card.Animating());
		}
	}

	static void waitFor(String what, long end, BooleanSupplier condition)
	{
		while(!condition.getAsBoolean())
		{
			assertTrue("timed out: " + what, System.currentTimeMillis() < end);
			LockSupport.parkNanos(5000000L);
		}
	}

	void deal()
	{
		click(m_sprites[5]);
		await("dealt", () -> gameState == 2);
	}
}
