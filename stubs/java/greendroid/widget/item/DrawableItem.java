/*
 * Stand-in for GreenDroid's DrawableItem: text with an icon before it. See README, "stubs/".
 */
package greendroid.widget.item;

public class DrawableItem extends TextItem {

	public int drawableId;

	public DrawableItem(String text, int drawableId) {
		super(text);
		this.drawableId = drawableId;
	}
}
