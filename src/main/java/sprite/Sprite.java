/*
 * Wraps one image: its size is the image's size, or 0 by 0 with no image, so hittest never matches
 * an imageless sprite, and draw puts the image's top-left corner at the sprite's place.
 */
package sprite;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;

/**
 * A sprite that draws one image.
 */
public class Sprite extends SpriteBase
{
	protected Image m_image;

	public void setImage(Image image)
	{
		m_image = image;
	}

	public int getWidth()
	{
		return m_image == null ? 0 : m_image.getWidth(null);
	}

	public int getHeight()
	{
		return m_image == null ? 0 : m_image.getHeight(null);
	}

	// A new sprite on the same image, at the same place.
	public Sprite copy()
	{
		Sprite sprite = new Sprite();
		sprite.setImage(m_image);
		sprite.setPosition(m_x, m_y);
		return sprite;
	}

	/**
	 * Blocks until the tracker has loaded the image; an interrupt ends the wait quietly, possibly
	 * before the size is known.
	 */
	public void waitForImage(Component component)
	{
		MediaTracker tracker = new MediaTracker(component);
		tracker.addImage(m_image, 0);
		try
		{
			tracker.waitForID(0);
		}
		catch(InterruptedException e)
		{
		}
	}

	public void draw(Graphics g)
	{
		g.drawImage(m_image, m_x, m_y, null);
	}
}
