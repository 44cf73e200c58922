package inknet;

/**
 * Stand-in for the casino client's networked player. No game server is here, so it serves no
 * backend interface and the game plays with its local one.
 */
public class NetUser extends User
{
	public NetUser(int credits)
	{
		super(credits);
	}

	public Object getInterface(String name)
	{
		return null;
	}
}
