package sprite;

import java.awt.Component;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;

/**
 * A sprite whose image is a grid of equal frames, numbered row by row. It can step through its
 * frames and glide to a destination, one tick at a time.
 */
public class AnimateSprite extends Sprite
{
	protected int m_nCols;
	protected int m_nRows;
	protected int m_nFrame;
	private int m_nFrameRate = 1;
	private int m_nTicks;
	private int m_nFrameStep = 1;
	private boolean m_bStepping;
	private int m_nStepsLeft;
	private Component m_notify;
	private String m_strNotify;
	private int m_nDestX;
	private int m_nDestY;
	private int m_nMoves;

	// The last argument is not used.
	public AnimateSprite(Image image, int cols, int rows, Object unused)
	{
		m_image = image;
		m_nCols = cols;
		m_nRows = rows;
	}

	public int getWidth()
	{
		return super.getWidth() / m_nCols;
	}

	public int getHeight()
	{
		return super.getHeight() / m_nRows;
	}

	public void setFrame(int frame)
	{
		m_nFrame = frame;
	}

	// Ticks per frame; the second argument is not used.
	public void setFrameRate(int ticks, int unused)
	{
		m_nFrameRate = ticks;
	}

	public void setFrameStep(int step, boolean bRun)
	{
		m_nFrameStep = step;
		m_bStepping = bRun;
		m_nTicks = 0;
	}

	// Stops the stepping after that many passes through all frames; 0 never stops.
	public void setLoops(int loops)
	{
		m_nStepsLeft = loops * m_nCols * m_nRows;
	}

	// Posts an ACTION_EVENT with that text to the component when the loops end.
	public void setNotify(Component component, String text)
	{
		m_notify = component;
		m_strNotify = text;
	}

	public void setPosition(int x, int y)
	{
		m_nMoves = 0;
		super.setPosition(x, y);
	}

	public void setDestination(int x, int y, int steps)
	{
		m_nDestX = x;
		m_nDestY = y;
		m_nMoves = steps;
		if(steps <= 0)
			setPosition(x, y);
	}

	public boolean Animating()
	{
		return m_nMoves > 0 || m_bStepping;
	}

	public void nextFrame()
	{
		if(m_nMoves > 0)
		{
			m_x += (m_nDestX - m_x) / m_nMoves;
			m_y += (m_nDestY - m_y) / m_nMoves;
			m_nMoves--;
		}
		if(!m_bStepping || ++m_nTicks < m_nFrameRate)
			return;
		m_nTicks = 0;
		int frames = m_nCols * m_nRows;
		m_nFrame = (m_nFrame + m_nFrameStep + frames) % frames;
		if(m_nStepsLeft > 0 && --m_nStepsLeft == 0)
		{
			m_bStepping = false;
			if(m_notify != null)
				m_notify.postEvent(new Event(m_notify, Event.ACTION_EVENT, m_strNotify));
		}
	}

	public void draw(Graphics g)
	{
		int w = getWidth();
		int h = getHeight();
		int sx = m_nFrame % m_nCols * w;
		int sy = m_nFrame / m_nCols * h;
		g.drawImage(m_image, m_x, m_y, m_x + w, m_y + h, sx, sy, sx + w, sy + h, null);
	}
}
