package inknet;

import Solitaire.SolitaireCanvas;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Stand-in for the casino client's start: a window holding the solitaire table.
 * Arguments, all optional: the data file name, the dollar flag (1 or 0) and the starting credits.
 */
public class Client
{
	public static void main(String args[])
	{
		String dataFile = args.length > 0 ? args[0] : "";
		int dollar = args.length > 1 ? Integer.parseInt(args[1]) : 1;
		int credits = args.length > 2 ? Integer.parseInt(args[2]) : 100000;
		final SolitaireCanvas canvas = new SolitaireCanvas();
		Frame frame = new Frame("Solitaire");
		canvas.setSize(560, 440);
		frame.add(canvas);
		frame.pack();
		frame.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				canvas.destroy();
				System.exit(0);
			}
		});
		canvas.InitCanvas(Client.class.getResource("/Solitaire/solitaire.dat"), new NetUser(credits), dataFile, dollar);
		frame.setVisible(true);
	}
}
