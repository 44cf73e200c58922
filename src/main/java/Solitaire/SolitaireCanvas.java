/*
 * Drives the screen side of a card game backed by a SolitaireState: it builds a sprite table from
 * loaded images and data values, deals and lays out 52 card sprites across thirteen hands, and
 * turns mouse input into moves. The saved event is handled in processEvent, which dispatches on
 * gameState (0 waiting for a deal, 1 dealing, 2 playing, 3 carrying cards, 4 collecting cards, 5
 * dropping, 6 surrender prompt, 7 after surrender). Moves go to the state object through moveCard,
 * flipCards and similar calls; sprites are then renumbered with setHand and moved by positionCard.
 * nextFrame runs under the canvas lock, drives the autoplay countdown and calls notifyAll once
 * animations stop, and code that reorders m_sprites takes the same lock.
 */
package Solitaire;

import Solitaire.backend.SolitaireDeck;

import inknet.User;

import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.net.URL;
import java.util.Vector;

import sprite.AnimateSprite;
import sprite.ButtonSprite;
import sprite.CardSprite;
import sprite.GameCanvas;
import sprite.NumberSprite;
import sprite.Sprite;
import sprite.SpriteBase;
import sprite.TextSprite;

public class SolitaireCanvas extends GameCanvas
{

	/**
	 * Sprite slot layout: cards occupy slots 20 through 71, which is FIRST_CARD_INDEX plus
	 * DECK_SIZE; many loops use the literal bounds 71 or 72, so the slot range and these constants
	 * must change together.
	 */
	private final int FIRST_CARD_INDEX = 20;
	private final int BET_SPRITE_INDEX = 83;
	private final int OVERLAY_SPRITE_INDEX = 85;
	private final int SURRENDER_BUTTON_INDEX = 86;
	private final int CANCEL_BUTTON_INDEX = 87;
	private final int TIMER_TEXT_INDEX = 88;
	private final int CONFIRM_SPRITE_INDEX = 89;
	private final int CONTINUE_BUTTON_INDEX = 90;
	private final int RESIGN_BUTTON_INDEX = 91;
	/**
	 * Sizes m_sprites in InitCanvas; the highest fixed slot in use is 91.
	 */
	private final int SPRITE_COUNT = 92;
	/**
	 * Result of findLegalHand when no hand can move onto a foundation.
	 */
	private final int NO_HAND = -1;
	private final int DECK_SIZE = 52;

	/**
	 * Read in nextFrame as well as in the event handlers; volatile makes a change made on one path
	 * visible to the other.
	 */
	volatile int gameState;
	private SolitaireState solitaire;
	private int credits;
	private int savedIndex;
	private boolean gameEnded;
	/**
	 * Sprite highlighted under the pointer; handleMouseMove restores it once the pointer leaves.
	 */
	private SpriteBase heldSprite;
	/**
	 * Time of the last completed move in ms; 0 turns the autoplay countdown off, as after a deal,
	 * until a move sets it again.
	 */
	private long lastMoveTime;
	/**
	 * Idle seconds before autoplay, read from the data file; 0 disables the countdown.
	 */
	private int autoPlaySeconds;
	/**
	 * Anchor of each hand 0 to 12, filled in setImages; positionCard adds per-card offsets and
	 * isInHand hit-tests against these.
	 */
	private int columnX[];
	private int columnY[];
	private int cardWidth;
	private int cardHeight;
	private int bankLoops;
	private int deckX;
	private int deckY;
	private int dealX;
	private int dealY;
	private int dealerX;
	private int dealerY;
	/**
	 * Cards carried in state 3, in the order dragCards stacks them and dropStack numbers them.
	 */
	private Vector movingSprites;
	/**
	 * Source hand and index of the first carried card; handleDropEvent accepts a drop only when
	 * m_nLegalMoves[movingHand][target] equals that index.
	 */
	private int movingHand;
	private int movingCardIndex;
	/**
	 * Press time and point let handleMouseUp tell a quick click from a drag.
	 */
	private long pressTime;
	private int pressX;
	private int pressY;

	public SolitaireCanvas()
	{
		gameState = 0;
		solitaire = null;
		credits = 0;
		savedIndex = 0;
		gameEnded = false;
		heldSprite = null;
		lastMoveTime = 0L;
		autoPlaySeconds = 0;
		movingSprites = new Vector();
	}

	/**
	 * Handles the single event held in m_saveEvent and does nothing until the state object exists.
	 * Mouse-down and mouse-up are followed by updateButtons, since handleMouseDown begins by
	 * disabling the deal and surrender buttons.
	 */
	public boolean processEvent()
	{
		if(solitaire == null || m_saveEvent == null)
			return true;
		Event event = m_saveEvent;
		if(event.id == Event.MOUSE_DOWN)
		{
			waitCursor();
			handleMouseDown(event);
			updateButtons();
			normalCursor();
		} else
		if(event.id == Event.MOUSE_UP)
		{
			handleMouseUp(event);
			updateButtons();
		} else
		if(event.id == Event.MOUSE_MOVE || event.id == Event.MOUSE_DRAG)
			handleMouseMove(event);
		else
		if(event.id == Event.ACTION_EVENT && gameState == 2 && (event.arg instanceof String) && ((String)event.arg).equals("AUTOPLAY") && System.currentTimeMillis() - lastMoveTime > (long)(autoPlaySeconds * 1000))
		{
			// lastMoveTime is zeroed during the move so nextFrame queues no second AUTOPLAY
			// meanwhile, then restarted so the next countdown runs from this move. An AUTOPLAY
			// arriving outside play, or before the timeout has elapsed, fails the condition above
			// and is ignored.
			lastMoveTime = 0L;
			autoPlay();
			lastMoveTime = System.currentTimeMillis();
			if(m_sprites[TIMER_TEXT_INDEX] != null)
				m_sprites[TIMER_TEXT_INDEX].show(false);
		}
		return true;
	}

	/**
	 * Slot 9 is the credits counter built in setImages.
	 */
	private void showCredits(int amount)
	{
		((NumberSprite)m_sprites[9]).setNumber(amount);
	}
	

	/**
	 * Shows the panel and enables the two choices that state 7 tests.
	 */
	private void showConfirmButtons(){
		m_sprites[CONFIRM_SPRITE_INDEX].show(true);
		((ButtonSprite) m_sprites[RESIGN_BUTTON_INDEX]).enable(true);
		((ButtonSprite) m_sprites[CONTINUE_BUTTON_INDEX]).enable(true);
	}

	/**
	 * While cards are carried the pointer only drags them. Otherwise a highlighted sprite stays
	 * highlighted while under the pointer; once the pointer leaves, an enabled button returns to
	 * state 1 and any other sprite is hidden, then the listed buttons are tested for a new
	 * highlight.
	 */
	private boolean handleMouseMove(Event event){
		if (gameState == 3){
			dragCards(event);
			return true;
		}
		if (heldSprite != null){
			if (heldSprite.hittest(event.x, event.y))
				return true;
			
			if (heldSprite instanceof ButtonSprite)
			{
				if (((ButtonSprite)heldSprite).enabled())
					((ButtonSprite)heldSprite).setState(1);
			} else{
				heldSprite.show(false);
			}
			heldSprite = null;
			normalCursor();
		}
		int buttonIndexes[] = { 5, 6, 7, 
				SURRENDER_BUTTON_INDEX, CANCEL_BUTTON_INDEX, RESIGN_BUTTON_INDEX, CONTINUE_BUTTON_INDEX };
		for (int i = 0; i < buttonIndexes.length; i++){
			// A slot may be empty when its image was missing in setImages, so null and non-button
			// slots are skipped.
			if (m_sprites[buttonIndexes[i]] == null || !(m_sprites[buttonIndexes[i]] instanceof ButtonSprite))
					continue;
			ButtonSprite button = (ButtonSprite) m_sprites[buttonIndexes[i]];
			if (button.enabled() && button.hittest(event.x, event.y)){
				button.setState(2);
				heldSprite = button;
				handCursor();
			}
		}
		return true;
	}

	/**
	 * Makes at most one move. Foundations 2 to 5 are tried in order, and for each, source hands 1
	 * to 12 whose m_nLegalMoves entry is not NONE; the sprite holding that hand's top card is
	 * found scanning from slot 71 down, then carried and dropped as if by the player. Returns
	 * false when no legal foundation move exists.
	 */
	private boolean autoPlay()
	{
		for(int i = 2; i <= 5; i++)
		{
			for(int j = 1; j <= 12; j++)
			{
				if(solitaire.m_nLegalMoves[j][i] == SolitaireState.NONE)
					continue;
				for(int k = 71; k >= FIRST_CARD_INDEX; k--)
				{
					int l = ((CardSprite)m_sprites[k]).hand();
					boolean isTop = ((CardSprite)m_sprites[k]).card() == solitaire.m_stacksShowing[l].size() - 1;
					if(l != j || !isTop)
						continue;
					// A top card the player has not turned over yet shows its face as it moves.
					setCardFace(k, solitaire.getTopCard(j));
					pickCard(j, k);
					dropCardsOn(i);
					return true;
				}

			}

		}

		return false;
	}

	/**
	 * Falls back to solitaire.dat when no data file name is given, and sizes m_sprites to
	 * SPRITE_COUNT slots before loading.
	 */
	public void InitCanvas(URL url, User user, String dataFile, int dollar)
	{
		super.InitCanvas(url, user, dataFile, dollar);
		if(dataFile == null || dataFile.length() == 0)
			m_strDataFile = "solitaire.dat";
		m_sprites = new SpriteBase[SPRITE_COUNT];
		loadDataFile(url);
	}

	/**
	 * Computes a card's spot from its hand and index in that hand, then animates it there or
	 * places it at once; a sprite already in place is left alone. Hands 6 to 12 fan downward, hand
	 * 1 spreads its top cards right, and other hands step 1 px right and up every four cards.
	 */
	private void positionCard(CardSprite cardsprite, boolean animate)
	{
		int i = cardsprite.hand();
		int j = cardsprite.card();
		int k = columnX[i];
		int l = columnY[i];
		if(i >= 6 && i <= 12)
		{
			// Cards below the base index use spacing k1 and the rest l1, both starting at 15; the
			// loop shrinks k1 down to 4 first and only then l1, until the column fits in 150 px.
			// Example: 12 cards with base index 4 start at 180 px; k1 falls to 7, giving 4*7 +
			// 8*15 = 148, so card 6 sits 28 + 30 = 58 px below the column top.
			int i1 = solitaire.getBaseIndex(i);
			int j1 = solitaire.m_stacksShowing[i].size();
			int k1 = 15;
			int l1 = 15;
			// shrink the card spacing until the column fits
			for(int i2 = j1 * l1; i2 > 150; i2 = i1 * k1 + (j1 - i1) * l1)
			{
				if(k1 > 4)
					k1--;
				else
					l1--;
			}
			if(j < i1)
				l += k1 * j;
			else
				l += i1 * k1 + l1 * (j - i1);
		} else
		if(i == 1)
		{
			// Cards step 1 px right every four; the last three spread 0, 15 and 30 px further, and
			// with two cards the top one moves 15 px. Example: with 10 cards, index 9 gets 2 + 30
			// = 32 px.
			int j2 = solitaire.m_stacksShowing[i].size();
			k += j / 4;
			if(j2 >= 3 && j > j2 - 4)
				k += 45 - 15 * (j2 - j);
			else
			if(j2 == 2 && j == j2 - 1)
				k += 15;
		} else
		{
			k += j / 4;
			l -= j / 4;
		}
		if(cardsprite.getX() == k && cardsprite.getY() == l)
			return;
		// The third setDestination argument grows with distance as distance/40 + 2, so a 200 px
		// move gives 7.
		if(animate)
			cardsprite.setDestination(k, l, (int)Math.sqrt((k - cardsprite.getX()) * (k - cardsprite.getX()) + (l - cardsprite.getY()) * (l - cardsprite.getY())) / 40 + 2);
		else
			cardsprite.setPosition(k, l);
	}

	/**
	 * Restarts the dealer sprite in slot 2 from frame 0 for two loops; called once per dealt
	 * tableau card.
	 */
	private synchronized void startDealerAnim()
	{
		if(m_sprites[2] != null)
		{
			AnimateSprite animatesprite = (AnimateSprite)m_sprites[2];
			animatesprite.setFrameRate(2, 0);
			animatesprite.setFrame(0);
			animatesprite.setLoops(2);
			animatesprite.setFrameStep(-1, true);
		}
	}

	/**
	 * A release ends a carry only if the button was held over 250 ms or the pointer moved more
	 * than 18 px (horizontal plus vertical). A quick click leaves the cards attached, and the next
	 * mouse-down, routed to handleDropEvent, places them. Example: releasing after 100 ms and 5 px
	 * away keeps carrying.
	 */
	private boolean handleMouseUp(Event event)
	{
		if(gameState == 3 && (event.when - pressTime > 250L || Math.abs(event.x - pressX) + Math.abs(event.y - pressY) > 18))
			return handleDropEvent(event);
		return false;
	}

	/**
	 * Starts carrying a hand's top card: movingCardIndex is that top index, and the sprite moves
	 * to slot 71 with later slots shifted down one, so the hit-test loops that scan from slot 71
	 * treat it as uppermost. The shift holds the lock that the synchronized nextFrame also takes,
	 * so no frame runs mid-shift.
	 */
	private void pickCard(int hand, int slot)
	{
		movingHand = hand;
		movingCardIndex = solitaire.m_stacksShowing[hand].size() - 1;
		movingSprites.removeAllElements();
		SpriteBase spritebase = m_sprites[slot];
		synchronized(this)
		{
			for(int i1 = slot; i1 < 71; i1++)
				m_sprites[i1] = m_sprites[i1 + 1];

			m_sprites[71] = spritebase;
		}
		((CardSprite)spritebase).setShadowOffset(3, 5);
		movingSprites.addElement(spritebase);
		playPickSound();
		gameState = 3;
	}

	/**
	 * Completes a carry without the checks of handleDropEvent; autoplay and double-click to a
	 * foundation use it. Carried cards get indices from the target's size read before moveCard
	 * changes the state, and m_bWaiting is set so nextFrame notifies waiters once they land. A
	 * finished game lays out the foundations and returns to state 0; otherwise the bank animation
	 * plays and every card is re-laid out.
	 */
	private boolean dropCardsOn(int hand)
	{
		if(movingSprites.size() == 0)
		{
			gameState = 2;
			return true;
		}
		gameState = 5;
		int j = solitaire.m_stacksShowing[hand].size();
		for(int k = 0; k < movingSprites.size(); k++)
		{
			CardSprite cardsprite = (CardSprite)movingSprites.elementAt(k);
			cardsprite.setHand(hand, j++);
			cardsprite.setShadowOffset(0, 0);
			positionCard(cardsprite, true);
		}

		m_bWaiting = true;
		solitaire.moveCard(movingHand, hand);
		credits = solitaire.getCredits();
		showCredits(credits);
		movingSprites.removeAllElements();
		lastMoveTime = System.currentTimeMillis();
		if(m_sprites[TIMER_TEXT_INDEX] != null)
			m_sprites[TIMER_TEXT_INDEX].show(false);
		if(solitaire.gameOver())
		{
			waitAnimation();
			gameEnded = true;
			playSound(2);
			layoutGameOver();
			gameState = 0;
		} else
		{
			playBankAnimation();
			positionAllCards();
			gameState = 2;
		}
		return true;
	}

	private void playPickSound()
	{
		playSound(0);
	}

	/**
	 * Animates foundation cards into a display when the game ends; other hands stay put. Hand 5
	 * follows an arc: card 0 goes to (400, 222), card 6 to (256, 258) and card 12 to (112, 222),
	 * later cards given larger durations. Hands 2 to 4 pile up, drifting 1 px per two cards.
	 */
	private void layoutGameOver()
	{
		for(int i = FIRST_CARD_INDEX; i < 72; i++)
		{
			CardSprite cardsprite = (CardSprite)m_sprites[i];
			int j = cardsprite.hand();
			int k = cardsprite.card();
			switch(j)
			{
			case 5:
				cardsprite.setDestination(400 - 24 * k, 258 - (k - 6) * (k - 6), k * 2 + 12);
				break;

			case 3:
				cardsprite.setDestination(256 - k / 2, 140 + k / 2, k + 6);
				break;
			case 4:
				cardsprite.setDestination(360 - k / 2, 62 + k / 2, k + 5);
				break;
			case 2:
				cardsprite.setDestination(135 - k / 2, 62 + k / 2, k + 5);
				break;
			}
		}

	}

	/**
	 * Hit-tests a hand's area: one card tall, plus 15 px per extra card for hands 6 and up.
	 * Example: a 5-card column anchored at y 120 covers 120 to 120 + cardHeight + 60.
	 */
	private boolean isInHand(int hand, int x, int y)
	{
		int l = cardHeight;
		if(hand >= 6)
			l += 15 * (solitaire.m_stacksShowing[hand].size() - 1);
		if(x >= columnX[hand] && x <= columnX[hand] + cardWidth && y >= columnY[hand] && y <= columnY[hand] + l)
			return true;
		else
			return false;
	}

	/**
	 * Plays sound 4 and runs slot 3 from frame 0 for bankLoops loops, registering this canvas for
	 * the "bank" notice that action uses to hide the sprite.
	 */
	private void playBankAnimation()
	{
		playSound(4);
		if(m_sprites[3] != null)
		{
			m_sprites[3].show(true);
			((AnimateSprite)m_sprites[3]).setFrame(0);
			((AnimateSprite)m_sprites[3]).setLoops(bankLoops);
			((AnimateSprite)m_sprites[3]).setNotify(this, "bank");
			((AnimateSprite)m_sprites[3]).setFrameStep(1, true);
		}
	}

	/**
	 * Called by flipCards when hand 0 was empty before the flip: each card sprite in hand 0 or 1
	 * turns face down and is renumbered into hand 0 in slot order, placed without animation.
	 */
	private void moveWasteToStock()
	{
		int i = 0;
		for(int j = FIRST_CARD_INDEX; j < 72; j++)
		{
			CardSprite cardsprite = (CardSprite)m_sprites[j];
			int k = cardsprite.hand();
			if(k == 0 || k == 1)
			{
				setCardFace(j, SolitaireState.HIDDEN_CARD);
				cardsprite.setHand(0, i++);
				positionCard(cardsprite, false);
			}
		}

	}

	/**
	 * Click handler dispatched on gameState. It first disables the deal and surrender buttons
	 * (updateButtons re-enables the right ones afterwards), syncs the credit display with the
	 * state, and runs the "casino" command for a click on slot 7 in any state.
	 */
	private boolean handleMouseDown(Event event)
	{
		for(int i = 5; i <= 6; i++)
			if(m_sprites[i] != null)
				((ButtonSprite)m_sprites[i]).enable(false);

		int j = solitaire.getCredits();
		if(j != credits)
		{
			showCredits(j);
			credits = j;
		}
		if(m_sprites[7] != null && m_sprites[7].hittest(event.x, event.y))
			m_user.runCommand("casino");
		// returnCardsToDeck runs even when credits cannot cover the cost, so old cards are
		// cleared; only when paying does it enter state 4 and wait. The display shows credits
		// minus the cost at once, and a failed dealCards restores it and the bet sprite.
		if(gameState == 0)
		{
			if(!m_sprites[5].hittest(event.x, event.y))
				return false;
			gameEnded = false;
			returnCardsToDeck(solitaire.getConfig().m_nCostPerHand <= credits);
			if(solitaire.getConfig().m_nCostPerHand > credits)
				return false;
			showCredits(credits - solitaire.getConfig().m_nCostPerHand);
			m_sprites[BET_SPRITE_INDEX].show(false);
			m_bBetsActive = true;
			lastMoveTime = 0L;
			if(!solitaire.dealCards())
			{
				m_bBetsActive = false;
				((AnimateSprite)m_sprites[2]).setDestination(dealerX, 450, 5);
				m_sprites[BET_SPRITE_INDEX].show(true);
				showCredits(credits);
				return false;
			}
			m_user.runCommand("DEAL");
			credits = solitaire.getCredits();
			showCredits(credits);
			waitAnimation();
			playSound(1);
			sleep(1000L);
			((AnimateSprite)m_sprites[2]).setDestination(dealerX, dealerY, 15);
			m_bWaiting = true;
			waitAnimation();
			// Row l gives one card to each of hands 6+l to 12, so hand 6 gets one card and hand 12
			// seven, 28 sprites from slot 20, paced 140 ms apart.
			int k = FIRST_CARD_INDEX;
			gameState = 1;
			int l = 0;
			do
			{
				if(l >= 7)
					break;
				for(int j2 = 6 + l; j2 <= 12; j2++)
				{
					setCardFace(k, ((Integer)solitaire.m_stacksShowing[j2].elementAt(l)).intValue());
					m_sprites[k].setPosition(dealX, dealY);
					((CardSprite)m_sprites[k]).setHand(j2, l);
					positionCard((CardSprite)m_sprites[k], true);
					startDealerAnim();
					playPickSound();
					k++;
					sleep(140L);
				}

				l++;
			} while(true);
			m_bWaiting = true;
			waitAnimation();
			((AnimateSprite)m_sprites[2]).setDestination(dealerX, 450, 5);
			// The remaining sprites, from slot 48, become hand 0 in the state's order, each flying
			// in from the deal point.
			int k1 = solitaire.m_stacksShowing[0].size();
			for(int i2 = 0; i2 < k1; i2++)
			{
				setCardFace(k, ((Integer)solitaire.m_stacksShowing[0].elementAt(i2)).intValue());
				((CardSprite)m_sprites[k]).setHand(0, i2);
				m_sprites[k].setPosition(dealX, dealY);
				positionCard((CardSprite)m_sprites[k], true);
				k++;
			}

			m_bWaiting = true;
			waitAnimation();
			clearEvents(Event.MOUSE_DOWN);
			gameState = 2;
		} else
		if(gameState == 6)
		{
			// Surrender passes the outcome to solitaire.surrender and runs the SURRENDER command,
			// then waits in state 7 for continue or resign.
			if(m_sprites[SURRENDER_BUTTON_INDEX].hittest(event.x, event.y))
			{
				hideSurrenderPrompt();
				showConfirmButtons();
				((ButtonSprite)m_sprites[5]).enable(false);
				((ButtonSprite)m_sprites[6]).enable(false);
				gameState = 7;
				solitaire.surrender();
				m_user.runCommand("SURRENDER");
				return true;
			}
			if(m_sprites[CANCEL_BUTTON_INDEX].hittest(event.x, event.y))
			{
				hideSurrenderPrompt();
				m_sprites[5].show(true);
				((ButtonSprite)m_sprites[5]).enable(true);
				gameState = 2;
				return true;
			}
		} else
		if(gameState == 7)
		{
			// Both choices return to state 0 with the deal button showing; continue also runs the
			// "casino" command under the wait cursor.
			if(m_sprites[CONTINUE_BUTTON_INDEX].hittest(event.x, event.y))
			{
				waitCursor();
				m_user.runCommand("casino");
				normalCursor();
				hideConfirmButtons();
				m_sprites[BET_SPRITE_INDEX].show(true);
				m_sprites[5].show(true);
				((ButtonSprite)m_sprites[5]).enable(true);
				gameState = 0;
				return true;
			}
			if(m_sprites[RESIGN_BUTTON_INDEX].hittest(event.x, event.y))
			{
				hideConfirmButtons();
				hideSurrenderPrompt();
				m_sprites[BET_SPRITE_INDEX].show(true);
				m_sprites[5].show(true);
				((ButtonSprite)m_sprites[5]).enable(true);
				gameState = 0;
				return true;
			}
		} else
		if(gameState == 2 && m_sprites[6].hittest(event.x, event.y))
		{
			showSurrenderPrompt();
			m_sprites[5].show(false);
			((ButtonSprite)m_sprites[5]).enable(false);
			gameState = 6;
		} else
		if(gameState == 2)
		{
			// A click in hand 0's area flips even when hand 0 is empty and no sprite is hit.
			// Otherwise the scan runs from slot 71 down, so the uppermost card under the pointer
			// wins.
			if(isInHand(0, event.x, event.y))
			{
				playPickSound();
				return flipCards();
			}
			cardLoop:
			for(int i1 = 71; i1 >= FIRST_CARD_INDEX; i1--)
			{
				if(!m_sprites[i1].hittest(event.x, event.y))
					continue;
				int l1 = ((CardSprite)m_sprites[i1]).hand();
				int j1 = ((CardSprite)m_sprites[i1]).card();
				boolean isTop = j1 == solitaire.m_stacksShowing[l1].size() - 1;
				switch(l1)
				{
				// A click anywhere on hand 0 flips; in hand 1 only the top card can be taken, and
				// other clicks return before the press is recorded.
				case 0:
					return flipCards();

				case 1:
					if(!isTop)
						return true;
					break;

				case 2:
				case 3:
				case 4:
				case 5:
					// cards on the foundations can't be picked up
					break cardLoop;
				}
				// Column 0 of the card sheet is the back (see setCardFace), so getCol() == 0 marks
				// a face-down card. Below the top, a face-up card starts pickStack and a face-down
				// one does nothing.
				if(isTop)
				{
					// a face-down top card is turned over, a face-up one is picked up
					if(((CardSprite)m_sprites[i1]).getCol() == 0)
						setCardFace(i1, ((Integer)solitaire.m_stacksShowing[l1].elementAt(j1)).intValue());
					else
						pickCard(l1, i1);
				} else
				if(((CardSprite)m_sprites[i1]).getCol() != 0)
					pickStack(l1, i1);
				break;
			}

			// The press is recorded even when nothing was picked. A double-click carrying one card
			// sends it to the first foundation, 2 to 5, that accepts it; otherwise the cards jump
			// under the pointer.
			pressTime = System.currentTimeMillis();
			pressX = event.x;
			pressY = event.y;
			if(gameState == 3 && event.clickCount == 2 && movingSprites.size() == 1)
			{
				for(int k1 = 2; k1 <= 5; k1++)
				{
					if(solitaire.m_nLegalMoves[movingHand][k1] == SolitaireState.NONE)
						continue;
					dropCardsOn(k1);
					break;
				}

			}
			dragCards(event);
		} else
		if(gameState == 3)
			return handleDropEvent(event);
		// Any branch may have ended the game; state 0 then lets the deal button work.
		if(solitaire.gameOver())
			gameState = 0;
		return true;
	}

	/**
	 * Between games, or before the state exists, surrender is off and deal is on only when credits
	 * cover the cost and the confirm panel of state 7 is not up; during play deal is off and
	 * surrender on.
	 */
	private void updateButtons()
	{
		if(solitaire == null || solitaire.gameOver())
		{
			for(int i = 5; i <= 6; i++)
				if(m_sprites[i] != null)
					((ButtonSprite)m_sprites[i]).enable(false);

			if(solitaire != null)
			{
				((ButtonSprite)m_sprites[5]).enable(solitaire.getConfig().m_nCostPerHand <= credits);
				if(gameState == 7)
					((ButtonSprite)m_sprites[5]).enable(false);
			}
		} else
		{
			((ButtonSprite)m_sprites[5]).enable(false);
			((ButtonSprite)m_sprites[6]).enable(true);
		}
	}

	/**
	 * Releases matter only while carrying cards, so only then is the event saved for processEvent.
	 */
	public boolean mouseUp(Event event, int x, int y)
	{
		if(gameState == 3)
			setEvent(event);
		return true;
	}

	/**
	 * Ends the state's game before the canvas is torn down.
	 */
	public void destroy()
	{
		if(solitaire != null)
			solitaire.endGame();
		super.destroy();
	}

	/**
	 * Maps a card value to a cell of the card sheet and shows the sprite. HIDDEN_CARD uses cell
	 * (1, 0); otherwise the suit picks a row in the order 2, 0, 3, 1 and the column is card % 13 +
	 * 1, keeping column 0 for the back. Example: card 14 takes column 2.
	 */
	private void setCardFace(int slot, int card)
	{
		int k = 0;
		int l = 0;
		if(card == SolitaireState.HIDDEN_CARD)
		{
			k = 1;
			l = 0;
		} else
		{
			switch(SolitaireDeck.cardSuit(card))
			{
			case 0:
				k = 2;
				break;

			case 1:
				k = 0;
				break;

			case 2:
				k = 3;
				break;

			case 3:
				k = 1;
				break;

			default:
				k = 1;
				break;
			}
			l = card % 13 + 1;
		}
		CardSprite cardsprite = (CardSprite)m_sprites[slot];
		cardsprite.setCard(k, l);
		cardsprite.show(true);
	}

	private void hideConfirmButtons()
	{
		m_sprites[CONFIRM_SPRITE_INDEX].show(false);
		((ButtonSprite)m_sprites[RESIGN_BUTTON_INDEX]).enable(false);
		((ButtonSprite)m_sprites[CONTINUE_BUTTON_INDEX]).enable(false);
	}

	/**
	 * Replaces any running state with a new SolitaireState. The mode passed in is value 35 of the
	 * data file when the file is long enough, else 1, and 1 becomes 3 outside dollar mode.
	 */
	public boolean initGame()
	{
		int i = 1;
		m_bBetsActive = false;
		if(m_nDataFile != null && m_nDataFile.length > 35)
			i = m_nDataFile[35];
		if(solitaire != null)
			solitaire.endGame();
		if(i == 1 && !m_bDollar)
			i = 3;
		solitaire = new SolitaireState(m_user, i);
		credits = solitaire.getCredits();
		return true;
	}

	/**
	 * Each frame keeps the slot 11 bonus counter in step with the state, runs the autoplay
	 * countdown, then lets GameCanvas advance the sprites.
	 */
	public synchronized void nextFrame()
	{
		if(solitaire != null && m_sprites[11] != null)
		{
			NumberSprite numbersprite = (NumberSprite)m_sprites[11];
			int i = solitaire.getBonus();
			if(i != numbersprite.getNumber())
				numbersprite.setNumber(i);
		}
		if(autoPlaySeconds != 0 && lastMoveTime != 0L)
		{
			// Milliseconds left before autoplay. The countdown shows only in the last half and only
			// during play: with 10 seconds it appears at 5000 ms left, then an AUTOPLAY event is
			// queued once the value goes negative.
			long l = autoPlaySeconds * 1000L - (System.currentTimeMillis() - lastMoveTime);
			if(l < autoPlaySeconds * 500L)
				if(gameState == 2 && findLegalHand() != NO_HAND)
				{
					if(l < 0L)
					{
						setEvent(new Event(this, Event.ACTION_EVENT, "AUTOPLAY"));
					} else
					{
						TextSprite textsprite = (TextSprite)m_sprites[TIMER_TEXT_INDEX];
						textsprite.setText(m_strStrings[0] + l / 1000L + m_strStrings[1]);
						textsprite.show(true);
					}
				} else
				{
					// Outside play, or when no hand can reach a foundation, the countdown stops
					// until the next move sets lastMoveTime again.
					lastMoveTime = 0L;
					if(m_sprites[TIMER_TEXT_INDEX] != null)
						m_sprites[TIMER_TEXT_INDEX].show(false);
				}
		}
		super.nextFrame();
		boolean animating = false;
		// While m_bWaiting is set, waiters are notified once no AnimateSprite is moving; slot 3 is
		// skipped because the looping bank animation would otherwise hold them.
		if(m_bWaiting)
		{
			for(int i = 0; i < m_sprites.length; i++)
				if(m_sprites[i] != null && i != 3 && m_sprites[i] instanceof AnimateSprite && ((AnimateSprite)m_sprites[i]).Animating())
					animating = true;

			if(!animating)
			{
				m_bWaiting = false;
				notifyAll();
			}
		}
	}

	/**
	 * Keeps carried cards under the pointer: centred horizontally, the first 10 px above it and
	 * each next one 14 px lower.
	 */
	private void dragCards(Event event)
	{
		if(gameState != 3)
			return;
		for(int i = 0; i < movingSprites.size(); i++)
			((CardSprite)movingSprites.elementAt(i)).setPosition(event.x - cardWidth / 2, event.y - 10 + 14 * i);

	}

	/**
	 * Drop path handleDropEvent takes after its checks. Like dropCardsOn it numbers cards from the
	 * target's size before moveCard, restarts the autoplay clock and handles game over, but it
	 * plays the pick sound, never enters state 5, and plays the bank animation only for targets 2
	 * to 5.
	 */
	private void dropStack(int hand)
	{
		playPickSound();
		int j = solitaire.m_stacksShowing[hand].size();
		if(movingSprites.size() == 0)
		{
			gameState = 2;
			return;
		}
		for(int k = 0; k < movingSprites.size(); k++)
		{
			CardSprite cardsprite = (CardSprite)movingSprites.elementAt(k);
			cardsprite.setHand(hand, j++);
			cardsprite.setShadowOffset(0, 0);
			positionCard(cardsprite, true);
		}

		m_bWaiting = true;
		solitaire.moveCard(movingHand, hand);
		credits = solitaire.getCredits();
		showCredits(credits);
		movingSprites.removeAllElements();
		lastMoveTime = System.currentTimeMillis();
		if(m_sprites[TIMER_TEXT_INDEX] != null)
			m_sprites[TIMER_TEXT_INDEX].show(false);
		if(solitaire.gameOver())
		{
			waitAnimation();
			gameEnded = true;
			playSound(2);
			layoutGameOver();
			gameState = 0;
		} else
		{
			if(hand >= 2 && hand <= 5)
				playBankAnimation();
			positionAllCards();
			gameState = 2;
		}
	}

	/**
	 * Starts carrying part of a column: from the clicked card when the config allows splitting,
	 * otherwise from the hand's base index. Carried sprites keep their relative order at the end
	 * of the card slots while the rest close up in order; carrying 3 cards leaves the other 49 in
	 * slots 20 to 68 and the carried ones in 69 to 71.
	 */
	private void pickStack(int hand, int slot)
	{
		int k = 0;
		if(solitaire.getConfig().m_bCanSplit)
			k = ((CardSprite)m_sprites[slot]).card();
		else
			k = solitaire.getBaseIndex(hand);
		movingCardIndex = k;
		movingHand = hand;
		movingSprites.removeAllElements();
		int l = FIRST_CARD_INDEX;
		synchronized(this)
		{
			for(int i1 = FIRST_CARD_INDEX; i1 < 72; i1++)
			{
				CardSprite cardsprite = (CardSprite)m_sprites[i1];
				int j1 = cardsprite.hand();
				int k1 = cardsprite.card();
				if(hand == j1 && k1 >= k)
				{
					cardsprite.setShadowOffset(3, 5);
					movingSprites.addElement(cardsprite);
				} else
				{
					if(l != i1)
						m_sprites[l] = m_sprites[i1];
					l++;
				}
			}

			for(int l1 = 0; l1 < movingSprites.size(); l1++)
				m_sprites[l++] = (Sprite)movingSprites.elementAt(l1);

		}
		playPickSound();
		gameState = 3;
	}

	/**
	 * Re-lays out all 52 card sprites from their hand and index, animating any whose spot changed.
	 */
	private void positionAllCards()
	{
		for(int i = FIRST_CARD_INDEX; i < 72; i++)
			positionCard((CardSprite)m_sprites[i], true);

	}

	/**
	 * Returns the first source hand, trying 1 then 6 to 12, that m_nLegalMoves lets move onto
	 * foundation 2, then 3, 4 and 5; nextFrame only needs to know whether one exists.
	 */
	private int findLegalHand()
	{
		for(int i = 2; i <= 5; i++)
		{
			if(solitaire.m_nLegalMoves[1][i] != SolitaireState.NONE)
				return 1;
			for(int j = 6; j <= 12; j++)
				if(solitaire.m_nLegalMoves[j][i] != SolitaireState.NONE)
					return j;

		}

		return NO_HAND;
	}

	/**
	 * The bank animation reports through the "bank" notice set in playBankAnimation; it is hidden
	 * then, and every action still passes to GameCanvas.
	 */
	public boolean action(Event event, Object obj)
	{
		if((obj instanceof String) && ((String)obj).equals("bank") && m_sprites[3] != null)
			m_sprites[3].show(false);
		return super.action(event, obj);
	}

	/**
	 * Waits for the overlay image before showing it, then enables the surrender and cancel buttons
	 * that state 6 tests.
	 */
	private void showSurrenderPrompt()
	{
		((Sprite)m_sprites[OVERLAY_SPRITE_INDEX]).waitForImage(this);
		m_sprites[OVERLAY_SPRITE_INDEX].show(true);
		((ButtonSprite)m_sprites[SURRENDER_BUTTON_INDEX]).enable(true);
		((ButtonSprite)m_sprites[CANCEL_BUTTON_INDEX]).enable(true);
	}

	/**
	 * Builds the sprite table from the image list and data values. Images are taken in a fixed
	 * order (background, dealer, bank animation, card sheet, deal and surrender buttons, slot 7
	 * button, slot 8 image, digits, overlay, shared surrender and cancel sheet, bet, confirm,
	 * resign, continue), and the index advances past a missing image so later ones keep their
	 * places. Nothing is built unless both the data file and the state exist.
	 */
	public void setImages(Image aimage[], Object aobj[])
	{
		m_clips = aobj;
		if(m_nDataFile == null || solitaire == null)
			return;
		bankLoops = m_nDataFile[10];
		dealX = m_nDataFile[23];
		dealY = m_nDataFile[24];
		deckX = m_nDataFile[25];
		deckY = m_nDataFile[26];
		Rectangle rectangle = bounds();
		setImageSize(rectangle.width, rectangle.height);
		// Hands 0 to 5 sit along the top at y 22; hands 6 to 12 form a row 72 px apart at y 120.
		columnX = new int[13];
		columnY = new int[13];
		columnX[0] = 20;
		columnX[1] = 93;
		columnX[2] = 208;
		columnX[3] = 292;
		columnX[4] = 384;
		columnX[5] = 476;
		columnX[6] = 41;
		columnX[7] = 113;
		columnX[8] = 185;
		columnX[9] = 257;
		columnX[10] = 329;
		columnX[11] = 401;
		columnX[12] = 473;
		columnY[0] = 22;
		columnY[1] = 22;
		columnY[2] = 22;
		columnY[3] = 22;
		columnY[4] = 22;
		columnY[5] = 22;
		columnY[6] = 120;
		columnY[7] = 120;
		columnY[8] = 120;
		columnY[9] = 120;
		columnY[10] = 120;
		columnY[11] = 120;
		columnY[12] = 120;
		int i = 0;
		int j = 0;
		Sprite sprite = new Sprite();
		sprite.setImage(aimage[i++]);
		m_sprites[j++] = sprite;
		if(aimage[i] != null)
		{
			dealerX = m_nDataFile[4];
			dealerY = m_nDataFile[5];
			AnimateSprite animatesprite = new AnimateSprite(aimage[i], 1, 2, null);
			animatesprite.setFrame(0);
			animatesprite.setPosition(dealerX, 450);
			m_sprites[2] = animatesprite;
		}
		i++;
		if(aimage[i] != null)
		{
			AnimateSprite animatesprite1 = new AnimateSprite(aimage[i], m_nDataFile[6], m_nDataFile[7], null);
			animatesprite1.setFrame(0);
			animatesprite1.setFrameStep(1, false);
			animatesprite1.setFrameRate(3, 0);
			animatesprite1.setPosition(m_nDataFile[8], m_nDataFile[9]);
			animatesprite1.show(false);
			m_sprites[3] = animatesprite1;
		}
		i++;
		// One card sprite gets its shadow and is cloned into the other 51 card slots; card width
		// and height are measured once from it.
		int k = FIRST_CARD_INDEX;
		CardSprite cardsprite = new CardSprite();
		cardsprite.setImage(aimage[i++]);
		cardsprite.createShadow();
		cardsprite.show(false);
		cardWidth = cardsprite.getWidth();
		cardHeight = cardsprite.getHeight();
		m_sprites[k++] = cardsprite;
		for(; k < 72; k++)
			m_sprites[k] = cardsprite.clone(false);

		for(int l = 5; l <= 6; l++)
		{
			if(aimage[i] != null)
			{
				ButtonSprite buttonsprite = new ButtonSprite(aimage[i], 2, 1, 0, -1);
				m_sprites[l] = buttonsprite;
			}
			i++;
		}

		m_sprites[5].setPosition(m_nDataFile[11], m_nDataFile[12]);
		m_sprites[6].setPosition(m_nDataFile[13], m_nDataFile[14]);
		((ButtonSprite)m_sprites[5]).enable(solitaire.getConfig().m_nCostPerHand <= credits);
		// The slot 7 button gets different ButtonSprite arguments depending on whether its image
		// would run past the canvas bottom at its data position.
		if(aimage[i] != null)
		{
			ButtonSprite sprite1;
			if(aimage[i].getHeight(null) + m_nDataFile[16] > size().height)
				sprite1 = new ButtonSprite(aimage[i], 2, 1, 0, -1);
			else
				sprite1 = new ButtonSprite(aimage[i], 1, 0, -1, -1);
			sprite1.setPosition(m_nDataFile[15], m_nDataFile[16]);
			sprite1.enable(true);
			m_sprites[7] = sprite1;
		}
		i++;
		Sprite sprite2 = null;
		if(aimage[i] != null)
		{
			sprite2 = new Sprite();
			sprite2.setImage(aimage[i]);
			sprite2.setPosition(m_nDataFile[0], m_nDataFile[1]);
			m_sprites[8] = sprite2;
		}
		i++;
		NumberSprite numbersprite = new NumberSprite(solitaire.getConfig().m_bCasinoStyle && m_bDollar, false);
		numbersprite.setImage(aimage[i++]);
		numbersprite.setAlignment(1);
		numbersprite.setPosition(m_nDataFile[2], m_nDataFile[3]);
		m_sprites[9] = numbersprite;
		showCredits(credits);
		// Data of 60 or more values adds a copy of the slot 8 image and the bonus counter in slots
		// 10 and 11, and when value 56 is non-zero the countdown text and autoPlaySeconds from
		// value 59.
		if(m_nDataFile.length >= 60)
		{
			if(sprite2 != null)
			{
				m_sprites[10] = sprite2.copy();
				m_sprites[10].setPosition(m_nDataFile[52], m_nDataFile[53]);
			}
			NumberSprite numbersprite1;
			m_sprites[11] = numbersprite1 = (NumberSprite)numbersprite.copy();
			numbersprite1.setPosition(m_nDataFile[54], m_nDataFile[55]);
			numbersprite1.setNumber(solitaire.getBonus());
			if(m_nDataFile.length >= 60 && m_nDataFile[56] != 0)
			{
				Font font = new Font("Helvetica", Font.PLAIN, 10);
				TextSprite textsprite = new TextSprite(font, Color.white, Color.black, true);
				m_sprites[TIMER_TEXT_INDEX] = textsprite;
				textsprite.setPosition(m_nDataFile[57], m_nDataFile[58]);
				autoPlaySeconds = m_nDataFile[59];
			}
		}
		Sprite sprite3 = new Sprite();
		sprite3.setImage(aimage[i++]);
		sprite3.show(false);
		sprite3.setPosition(m_nDataFile[29], m_nDataFile[30]);
		m_sprites[OVERLAY_SPRITE_INDEX] = sprite3;
		// Surrender and cancel share one image and are placed relative to the overlay.
		AnimateSprite animatesprite2 = new ButtonSprite(aimage[i], 2, 0, -1, -1);
		animatesprite2.setPosition(m_nDataFile[31] + sprite3.getX(), m_nDataFile[32] + sprite3.getY());
		m_sprites[SURRENDER_BUTTON_INDEX] = animatesprite2;
		AnimateSprite animatesprite3 = new ButtonSprite(aimage[i], 2, 1, -1, -1);
		animatesprite3.setPosition(m_nDataFile[33] + sprite3.getX(), m_nDataFile[34] + sprite3.getY());
		m_sprites[CANCEL_BUTTON_INDEX] = animatesprite3;
		i++;
		Sprite sprite4 = new Sprite();
		sprite4.setImage(aimage[i++]);
		sprite4.setPosition(m_nDataFile[27], m_nDataFile[28]);
		m_sprites[BET_SPRITE_INDEX] = sprite4;
		Sprite sprite5 = new Sprite();
		sprite5.setImage(aimage[i++]);
		sprite5.setPosition(m_nDataFile[36], m_nDataFile[37]);
		sprite5.show(false);
		m_sprites[CONFIRM_SPRITE_INDEX] = sprite5;
		ButtonSprite buttonsprite1 = new ButtonSprite(aimage[i++], m_nDataFile[38], m_nDataFile[39], m_nDataFile[40], m_nDataFile[41], m_nDataFile[42]);
		buttonsprite1.enable(false);
		m_sprites[RESIGN_BUTTON_INDEX] = buttonsprite1;
		buttonsprite1.setPosition(m_nDataFile[43], m_nDataFile[44]);
		ButtonSprite buttonsprite2 = new ButtonSprite(aimage[i++], m_nDataFile[45], m_nDataFile[46], m_nDataFile[47], m_nDataFile[48], m_nDataFile[49]);
		buttonsprite2.enable(false);
		m_sprites[CONTINUE_BUTTON_INDEX] = buttonsprite2;
		buttonsprite2.setPosition(m_nDataFile[50], m_nDataFile[51]);
		super.setImages(aimage, aobj);
	}

	/**
	 * Places carried cards after a release or a second click. The target is the first hand 2 to 12
	 * whose area holds the pointer; no target, or a legal-move entry other than movingCardIndex,
	 * puts the cards back. Foundations take one card only, and a column takes cards only if its
	 * uppermost sprite is face up or it has none.
	 */
	private boolean handleDropEvent(Event event)
	{
		if(event.id == Event.MOUSE_DOWN && event.clickCount == 2 && movingSprites.size() == 1)
		{
			for(int k = 2; k <= 5; k++)
			{
				if(solitaire.m_nLegalMoves[movingHand][k] == SolitaireState.NONE)
					continue;
				return dropCardsOn(k);
			}

		}
		int i;
		for(i = 2; i <= 12 && !isInHand(i, event.x, event.y); i++);
		if(i > 12)
		{
			cancelDrag();
		} else
		{
			if(solitaire.m_nLegalMoves[movingHand][i] != movingCardIndex)
			{
				cancelDrag();
				return true;
			}
			switch(i)
			{
			case 2:
			case 3:
			case 4:
			case 5:
				if(movingSprites.size() > 1)
				{
					cancelDrag();
				} else
				{
					dropStack(i);
					break;
				}
				break;

			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
				// the top card of the target column must be face up
				for(int j = 71; j >= FIRST_CARD_INDEX; j--)
					if(((CardSprite)m_sprites[j]).hand() == i)
					{
						if(((CardSprite)m_sprites[j]).getCol() == 0)
						{
							cancelDrag();
							return true;
						}
						break;
					}

				dropStack(i);
				break;


			default:
				cancelDrag();


				break;
			}
			// A completed drop may have ended the game; state 0 lets the deal button work.
			if(solitaire.gameOver())
				gameState = 0;
		}
		return true;
	}

	/**
	 * Puts carried cards back: their hand and index never changed, so positionCard animates them
	 * to their old spots, though they keep their new slots at the end of the card range.
	 */
	private void cancelDrag()
	{
		if(gameState != 3)
			return;
		for(int i = 0; i < movingSprites.size(); i++)
		{
			CardSprite cardsprite = (CardSprite)movingSprites.elementAt(i);
			cardsprite.setShadowOffset(0, 0);
			positionCard(cardsprite, true);
		}

		movingSprites.removeAllElements();
		gameState = 2;
	}

	/**
	 * After the state flips, each sprite whose hand 0 index is now past hand 0's size moves into
	 * hand 1 and slot 71, with the face the state shows at hand 1 index k - flipped + (k1 - j).
	 * Example: hand 0 going from 24 to 21 cards and hand 1 from 0 to 3 turns sprites 21, 22, 23
	 * into hand 1 indices 0, 1, 2; sprites already in hand 1 are re-laid out.
	 */
	private void refreshAfterFlip(int flipped)
	{
		int j = solitaire.m_stacksShowing[0].size();
		int k = solitaire.m_stacksShowing[1].size();
		int i1 = FIRST_CARD_INDEX;
		do
		{
			CardSprite cardsprite = (CardSprite)m_sprites[i1];
			int j1 = cardsprite.hand();
			if(j1 == 0)
			{
				int k1 = cardsprite.card();
				if(k1 >= j)
				{
					synchronized(this)
					{
						for(int l1 = i1; l1 < 71; l1++)
							m_sprites[l1] = m_sprites[l1 + 1];

						m_sprites[71] = cardsprite;
					}
					int i2 = k - flipped + (k1 - j);
					setCardFace(71, ((Integer)solitaire.m_stacksShowing[1].elementAt(i2)).intValue());
					cardsprite.setHand(1, i2);
					// Skips the increment because the shift pulled the next sprite into this slot;
					// moved sprites are reached again near the end as hand 1 and positioned then.
					continue;
				}
			} else
			if(j1 == 1)
				positionCard(cardsprite, true);
			i1++;
		} while(i1 < 72);
	}

	/**
	 * Counts the cards a flip moved: normally the drop in hand 0's size, e.g. 3 to 0 gives 3; when
	 * hand 0 was empty the sprites are first gathered back face down and the count is hand 1's new
	 * size.
	 */
	private boolean flipCards()
	{
		if(solitaire.canFlip())
		{
			int i = 0;
			int j = solitaire.m_stacksShowing[0].size();
			solitaire.flipCards();
			if(j == 0)
			{
				moveWasteToStock();
				i = solitaire.m_stacksShowing[1].size();
			} else
			{
				i = j - solitaire.m_stacksShowing[0].size();
			}
			refreshAfterFlip(i);
		}
		return true;
	}

	/**
	 * Turns every card sprite face down and slides the visible ones to the deck point. When a deal
	 * follows it enters state 4 and sets m_bWaiting so the deal's wait lasts until they arrive.
	 */
	private void returnCardsToDeck(boolean dealing)
	{
		if(dealing)
		{
			gameState = 4;
			m_bWaiting = true;
		}
		for(int i = 0; i < DECK_SIZE; i++)
		{
			CardSprite cardsprite = (CardSprite)m_sprites[FIRST_CARD_INDEX + i];
			cardsprite.setCard(1, 0);
			if(cardsprite.visible())
				cardsprite.setDestination(deckX, deckY, 12);
		}

	}

	private void hideSurrenderPrompt()
	{
		m_sprites[OVERLAY_SPRITE_INDEX].show(false);
		((ButtonSprite)m_sprites[SURRENDER_BUTTON_INDEX]).enable(false);
		((ButtonSprite)m_sprites[CANCEL_BUTTON_INDEX]).enable(false);
	}
}
