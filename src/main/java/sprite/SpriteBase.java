package sprite;

import java.awt.Graphics;

/**
 * One slot of a GameCanvas: a place, a visible flag, a tick from the frame loop and a way to draw.
 */
public abstract class SpriteBase
{
	protected int m_x;
	protected int m_y;
	protected boolean m_bVisible = true;

	public void show(boolean bShow)
	{
		m_bVisible = bShow;
	}

	public boolean visible()
	{
		return m_bVisible;
	}

	public void setPosition(int x, int y)
	{
		m_x = x;
		m_y = y;
	}

	public int getX()
	{
		return m_x;
	}

	public int getY()
	{
		return m_y;
	}

	public int getWidth()
	{
		return 0;
	}

	public int getHeight()
	{
		return 0;
	}

	public boolean hittest(int x, int y)
	{
		return m_bVisible && x >= m_x && x < m_x + getWidth() && y >= m_y && y < m_y + getHeight();
	}

	// One tick of the frame loop.
	public void nextFrame()
	{
	}

	public abstract void draw(Graphics g);
}
