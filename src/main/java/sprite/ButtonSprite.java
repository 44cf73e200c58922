package sprite;

import java.awt.Graphics;
import java.awt.Image;

/**
 * A button drawn from frames of its image: the up frame when enabled, the down frame while
 * pressed and the disabled frame when disabled. A frame of -1 is none: with no down frame the up
 * frame stays, and with no disabled frame a disabled button is not drawn.
 */
public class ButtonSprite extends AnimateSprite
{
	private int m_nUp;
	private int m_nDown;
	private int m_nDisabled;
	private int m_nState = 1;
	private boolean m_bEnabled;

	public ButtonSprite(Image image, int rows, int up, int down, int disabled)
	{
		this(image, 1, rows, up, down, disabled);
	}

	public ButtonSprite(Image image, int cols, int rows, int up, int down, int disabled)
	{
		super(image, cols, rows, null);
		m_nUp = up;
		m_nDown = down;
		m_nDisabled = disabled;
	}

	public void enable(boolean bEnable)
	{
		m_bEnabled = bEnable;
	}

	public boolean enabled()
	{
		return m_bEnabled;
	}

	// 1 up, 2 down.
	public void setState(int state)
	{
		m_nState = state;
	}

	public void draw(Graphics g)
	{
		int frame = m_nUp;
		if(!m_bEnabled)
			frame = m_nDisabled;
		else
		if(m_nState == 2 && m_nDown != -1)
			frame = m_nDown;
		if(frame == -1)
			return;
		setFrame(frame);
		super.draw(g);
	}
}
