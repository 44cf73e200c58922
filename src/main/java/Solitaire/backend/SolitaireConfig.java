/*
 * Holds the rule and payout settings for one game variant, chosen by a numeric game type. The
 * settings cover the fee charged per hand, the credits for each card played to a foundation or
 * from the discard pile, the win bonus, how many cards a flip turns, the limit on deck passes,
 * whether a run can be split, and whether results move the user's credits.
 */
package Solitaire.backend;

public class SolitaireConfig
{
	public static final int INFINITE = -1;

	public int m_nCostPerHand;
	public int m_nPayoutPerCard;
	public int m_nPayoutPerPileCard;
	public int m_nPayoutWinner;
	public int m_nFlipCards;
	public int m_nDeckRotation;		// INFINITE = infinite deals.  0 = only one drawing.
	public boolean valid;
	public boolean m_bCanSplit;
	public boolean m_bCasinoStyle;

	public SolitaireConfig(int gameType)
	{
		// Only types 1 to 4 have their own case; every other value, including 0 or a negative
		// number, takes the default draw-3 casino settings.
		switch (gameType) {
		  case 1:
			  // Classic Casino Draw 1
			  m_nCostPerHand = 5000;
			  m_nPayoutPerCard = 500;
			  m_nPayoutPerPileCard = 0;
			  m_nPayoutWinner = 10000;
			  m_nFlipCards = 1;
			  m_nDeckRotation = 0;
			  m_bCanSplit = false;
			  m_bCasinoStyle = true;
			  break;
		case 2:
			// Original Computer Game Draw 3
			m_nCostPerHand = 0;
			m_nPayoutPerCard = 5;
			m_nPayoutPerPileCard = 1;
			m_nPayoutWinner = 100;
			m_nFlipCards = 3;
			m_nDeckRotation = INFINITE;
			m_bCanSplit = true;
			m_bCasinoStyle = false;
			break;
		case 3:
			// Slow-Burn Casino Draw 1
			m_nCostPerHand = 50;
			m_nPayoutPerCard = 5;
			m_nPayoutPerPileCard = 0;
			m_nPayoutWinner = 100;
			m_nFlipCards = 1;
			m_nDeckRotation = 0;
			m_bCanSplit = false;
			m_bCasinoStyle = true;
			break;
		case 4:
			// Computer Game Draw 3
			m_nCostPerHand = 0;
			m_nPayoutPerCard = 5;
			m_nPayoutPerPileCard = 1;
			m_nPayoutWinner = 100;
			m_nFlipCards = 3;
			m_nDeckRotation = INFINITE;
			m_bCanSplit = true;
			m_bCasinoStyle = true;
			break;
		default:
			// Casino Draw 3
			m_nCostPerHand = 5000;
			m_nPayoutPerCard = 500;
			m_nPayoutPerPileCard = 0;
			m_nPayoutWinner = 10000;
			m_nFlipCards = 3;
			m_nDeckRotation = INFINITE;
			m_bCanSplit = true;
			m_bCasinoStyle = true;
			break;
		}
		// Each branch breaks to this line, so every constructed config ends up valid.
		valid = true;
	}
}
