package sprite;

import inknet.User;

import java.awt.Canvas;
import java.awt.Cursor;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

/**
 * Base of a sprite game. It loads the game's data file, images and sounds, draws m_sprites in slot
 * order through an off-screen buffer, and runs two threads: the frame loop calls nextFrame() every
 * tick, and the event loop hands each queued event to processEvent() as m_saveEvent, so a game may
 * block in waitAnimation() or sleep() while its sprites keep moving.
 */
public class GameCanvas extends Canvas implements Runnable
{
	private static final long TICK = 40L;

	protected SpriteBase m_sprites[];
	protected Event m_saveEvent;
	protected String m_strDataFile;
	protected int m_nDataFile[];
	protected String m_strStrings[];
	protected Object m_clips[];
	protected User m_user;
	protected volatile boolean m_bWaiting;
	protected boolean m_bBetsActive;
	protected boolean m_bDollar;

	private Vector m_events = new Vector();
	private volatile boolean m_bRunning;
	private Thread m_frameThread;
	private Thread m_eventThread;
	private Image m_buffer;

	public void InitCanvas(URL base, User user, String dataFile, int dollar)
	{
		m_user = user;
		m_strDataFile = dataFile;
		m_bDollar = dollar != 0;
	}

	/**
	 * Reads the data file: lines of "num" and whole numbers, "str" and a text, "img" or "snd" and a
	 * file name ("-" for none); other lines are comments. Then it starts the game and hands it the
	 * images and sounds.
	 */
	public void loadDataFile(URL base)
	{
		Vector numbers = new Vector();
		Vector strings = new Vector();
		Vector images = new Vector();
		Vector sounds = new Vector();
		Image aimage[];
		try
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(new URL(base, m_strDataFile).openStream()));
			for(String line = in.readLine(); line != null; line = in.readLine())
			{
				String value = line.length() > 4 ? line.substring(4) : "";
				if(line.startsWith("num "))
					for(StringTokenizer t = new StringTokenizer(value); t.hasMoreTokens(); )
						numbers.addElement(Integer.valueOf(t.nextToken()));
				else
				if(line.startsWith("str "))
					strings.addElement(value);
				else
				if(line.startsWith("img "))
					images.addElement(value);
				else
				if(line.startsWith("snd "))
					sounds.addElement(value);
			}
			in.close();
			m_nDataFile = new int[numbers.size()];
			for(int i = 0; i < m_nDataFile.length; i++)
				m_nDataFile[i] = ((Integer)numbers.elementAt(i)).intValue();
			m_strStrings = new String[strings.size()];
			strings.copyInto(m_strStrings);
			initGame();
			aimage = new Image[images.size()];
			for(int i = 0; i < aimage.length; i++)
				if(!images.elementAt(i).equals("-"))
					aimage[i] = ImageIO.read(new URL(base, (String)images.elementAt(i)));
		}
		catch(IOException e)
		{
			e.printStackTrace();
			return;
		}
		Object clips[] = new Object[sounds.size()];
		for(int i = 0; i < clips.length; i++)
			if(!sounds.elementAt(i).equals("-"))
				clips[i] = loadClip(base, (String)sounds.elementAt(i));
		setImages(aimage, clips);
	}

	private Object loadClip(URL base, String name)
	{
		try
		{
			Clip clip = AudioSystem.getClip();
			clip.open(AudioSystem.getAudioInputStream(new URL(base, name)));
			return clip;
		}
		catch(Exception e)
		{
			// No sound device: the game plays without sound.
			return null;
		}
	}

	public boolean initGame()
	{
		return true;
	}

	public boolean processEvent()
	{
		return true;
	}

	// The game's override lays out its sprites first.
	public void setImages(Image aimage[], Object aobj[])
	{
		m_bRunning = true;
		m_frameThread = new Thread(this, "frames");
		m_eventThread = new Thread(this, "events");
		m_frameThread.setDaemon(true);
		m_eventThread.setDaemon(true);
		m_frameThread.start();
		m_eventThread.start();
		repaint();
	}

	public void setImageSize(int w, int h)
	{
		m_buffer = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
	}

	public void run()
	{
		if(Thread.currentThread() == m_frameThread)
		{
			while(m_bRunning)
			{
				nextFrame();
				sleep(TICK);
			}
			return;
		}
		while(m_bRunning)
		{
			synchronized(m_events)
			{
				if(m_events.isEmpty())
				{
					try
					{
						m_events.wait();
					}
					catch(InterruptedException e)
					{
					}
					continue;
				}
				m_saveEvent = (Event)m_events.elementAt(0);
				m_events.removeElementAt(0);
			}
			processEvent();
		}
	}

	// Advances every sprite one tick and repaints.
	public synchronized void nextFrame()
	{
		for(int i = 0; i < m_sprites.length; i++)
			if(m_sprites[i] != null)
				m_sprites[i].nextFrame();
		repaint();
	}

	public void update(Graphics g)
	{
		paint(g);
	}

	public synchronized void paint(Graphics g)
	{
		if(m_buffer == null)
			return;
		Graphics buffer = m_buffer.getGraphics();
		for(int i = 0; i < m_sprites.length; i++)
			if(m_sprites[i] != null && m_sprites[i].visible())
				m_sprites[i].draw(buffer);
		buffer.dispose();
		g.drawImage(m_buffer, 0, 0, null);
	}

	public void setEvent(Event event)
	{
		synchronized(m_events)
		{
			m_events.addElement(event);
			m_events.notify();
		}
	}

	public void clearEvents(int id)
	{
		synchronized(m_events)
		{
			for(int i = m_events.size() - 1; i >= 0; i--)
				if(((Event)m_events.elementAt(i)).id == id)
					m_events.removeElementAt(i);
		}
	}

	public boolean mouseDown(Event event, int x, int y)
	{
		setEvent(event);
		return true;
	}

	public boolean mouseUp(Event event, int x, int y)
	{
		setEvent(event);
		return true;
	}

	public boolean mouseMove(Event event, int x, int y)
	{
		setEvent(event);
		return true;
	}

	public boolean mouseDrag(Event event, int x, int y)
	{
		setEvent(event);
		return true;
	}

	// Blocks while m_bWaiting; nextFrame clears it once the animations end.
	public synchronized void waitAnimation()
	{
		while(m_bWaiting && m_bRunning)
		{
			try
			{
				wait();
			}
			catch(InterruptedException e)
			{
				return;
			}
		}
	}

	public void sleep(long ms)
	{
		try
		{
			Thread.sleep(ms);
		}
		catch(InterruptedException e)
		{
		}
	}

	public void playSound(int i)
	{
		if(m_clips == null || i >= m_clips.length || m_clips[i] == null)
			return;
		Clip clip = (Clip)m_clips[i];
		clip.stop();
		clip.setFramePosition(0);
		clip.start();
	}

	public void waitCursor()
	{
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public void normalCursor()
	{
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	public void handCursor()
	{
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	// Stops both loops.
	public void destroy()
	{
		m_bRunning = false;
		if(m_frameThread != null)
		{
			m_frameThread.interrupt();
			m_eventThread.interrupt();
		}
	}
}
