/*
 * Operations a game state uses to set up and score games, whether run locally or over the network.
 */
package Solitaire.backend;

import inknet.User;

public interface SolitaireNet {

	public int getBonus();
	public void initialize(User user, int gameType);
	public SolitaireDeck getNewDeck();
	public void end();
	public SolitaireConfig getSolitaireConfig();
	public void gameOver(int count);
	public boolean startGame();
	
}
