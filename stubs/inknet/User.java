package inknet;

/**
 * Stand-in for the casino client's player account. It keeps the credits it is given and prints
 * what the client would be told.
 */
public class User
{
	protected int m_nCredits;

	public User(int credits)
	{
		m_nCredits = credits;
	}

	public synchronized int getCredits()
	{
		return m_nCredits;
	}

	public synchronized void addCredits(int credits)
	{
		m_nCredits += credits;
	}

	public synchronized void deductCredits(int credits)
	{
		m_nCredits -= credits;
	}

	public void cashOut(int credits)
	{
		System.out.println("cash out " + credits);
	}

	// "DEAL", "SURRENDER", "casino" (back to the lobby) or "end".
	public void runCommand(String command)
	{
		System.out.println("command " + command);
	}
}
