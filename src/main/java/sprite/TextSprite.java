/*
 * Draws one string with the top of its line at the sprite's place, optionally over a filled box as
 * wide as the string and as tall as the font's line.
 */
package sprite;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * A line of text in one font and colour, on a filled background when asked.
 */
public class TextSprite extends SpriteBase
{
	private Font m_font;
	private Color m_text;
	private Color m_back;
	private boolean m_bFill;
	private String m_strText = "";

	public TextSprite(Font font, Color text, Color back, boolean bFill)
	{
		m_font = font;
		m_text = text;
		m_back = back;
		m_bFill = bFill;
	}

	public void setText(String text)
	{
		m_strText = text;
	}

	public void draw(Graphics g)
	{
		FontMetrics metrics = g.getFontMetrics(m_font);
		if(m_bFill)
		{
			g.setColor(m_back);
			g.fillRect(m_x, m_y, metrics.stringWidth(m_strText), metrics.getHeight());
		}
		g.setColor(m_text);
		g.setFont(m_font);
		// drawString takes the baseline, so adding the ascent lines the text's top up with the top
		// of the fill.
		g.drawString(m_strText, m_x, m_y + metrics.getAscent());
	}
}
