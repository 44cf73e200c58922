/*
 * Backend that runs a game on the local machine, used when no networked backend is supplied. It
 * builds the config from the level, deals from a fresh single deck, and pays the win bonus itself.
 */
package Solitaire.backend;

import inknet.User;

public class SolitaireLocal implements SolitaireNet
{

	protected User m_user;
	protected SolitaireConfig m_config;

	public int getBonus()
	{
		return m_config.m_nPayoutWinner;
	}
		
	public void initialize(User user, int level)
	{
		m_user = user;
		m_config = new SolitaireConfig(level);
	}
	
	public SolitaireDeck getNewDeck()
	{
		return new SolitaireDeck(1);
	}
	
	public void end()
	{
		m_user.runCommand("end");
	}
	
	public SolitaireConfig getSolitaireConfig()
	{
		return m_config;
	}
	
	/**
	 * The count is the number of cards on the foundations, so only a full 52-card count pays the
	 * bonus.
	 */
	public void gameOver(int count)
	{
		// Reward the player if all cards reached the foundations.
		if (m_config.m_bCasinoStyle == true && count == SolitaireDeck.NUMCARDSINDECK)
			m_user.addCredits(m_config.m_nPayoutWinner);
		return;
	}
	
	public boolean startGame()
	{
		return true;
	}
}
