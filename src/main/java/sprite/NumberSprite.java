package sprite;

import java.awt.Graphics;

/**
 * A number drawn in glyphs cut from a strip of equal cells: "0123456789$.". In dollars the
 * number counts cents, so 5000 shows as $50.00. Alignment 1 puts the left edge at x, any other
 * the right edge.
 */
public class NumberSprite extends Sprite
{
	private static final String GLYPHS = "0123456789$.";

	private boolean m_bDollar;
	private int m_nAlignment;
	private int m_nNumber;

	// The second argument is not used.
	public NumberSprite(boolean bDollar, boolean unused)
	{
		m_bDollar = bDollar;
	}

	public void setAlignment(int alignment)
	{
		m_nAlignment = alignment;
	}

	public void setNumber(int number)
	{
		m_nNumber = number;
	}

	public int getNumber()
	{
		return m_nNumber;
	}

	public Sprite copy()
	{
		NumberSprite sprite = new NumberSprite(m_bDollar, false);
		sprite.setImage(m_image);
		sprite.setAlignment(m_nAlignment);
		sprite.setNumber(m_nNumber);
		sprite.setPosition(m_x, m_y);
		return sprite;
	}

	public void draw(Graphics g)
	{
		String text = String.valueOf(m_nNumber);
		if(m_bDollar)
			text = "$" + m_nNumber / 100 + "." + (m_nNumber % 100 < 10 ? "0" : "") + m_nNumber % 100;
		int w = m_image.getWidth(null) / GLYPHS.length();
		int h = m_image.getHeight(null);
		int x = m_nAlignment == 1 ? m_x : m_x - w * text.length();
		for(int i = 0; i < text.length(); i++, x += w)
		{
			int sx = GLYPHS.indexOf(text.charAt(i)) * w;
			g.drawImage(m_image, x, m_y, x + w, m_y + h, sx, 0, sx + w, h, null);
		}
	}
}
