package sprite;

import java.awt.Color;
import java.awt.Graphics;

/**
 * One card, drawn from a sheet of 14 columns (0 the back, 1 to 13 ace to king) by 4 rows, one a
 * suit. It records the hand it lies in and its index there, and can cast a shadow.
 */
public class CardSprite extends AnimateSprite
{
	private static final Color SHADOW = new Color(0, 0, 0, 96);

	private int m_nHand;
	private int m_nCard;
	private boolean m_bShadow;
	private int m_nShadowX;
	private int m_nShadowY;

	public CardSprite()
	{
		super(null, 14, 4, null);
	}

	public void setCard(int row, int col)
	{
		setFrame(row * m_nCols + col);
	}

	// 0 when the card shows its back.
	public int getCol()
	{
		return m_nFrame % m_nCols;
	}

	public void setHand(int hand, int index)
	{
		m_nHand = hand;
		m_nCard = index;
	}

	public int hand()
	{
		return m_nHand;
	}

	public int card()
	{
		return m_nCard;
	}

	public void createShadow()
	{
		m_bShadow = true;
	}

	// No shadow is drawn at (0, 0).
	public void setShadowOffset(int dx, int dy)
	{
		m_nShadowX = dx;
		m_nShadowY = dy;
	}

	// A new card on the same sheet, with the same shadow and visibility; the argument is not used.
	public CardSprite clone(boolean unused)
	{
		CardSprite card = new CardSprite();
		card.setImage(m_image);
		card.m_bShadow = m_bShadow;
		card.show(m_bVisible);
		return card;
	}

	public void draw(Graphics g)
	{
		if(m_bShadow && (m_nShadowX != 0 || m_nShadowY != 0))
		{
			g.setColor(SHADOW);
			g.fillRect(m_x + m_nShadowX, m_y + m_nShadowY, getWidth(), getHeight());
		}
		super.draw(g);
	}
}
