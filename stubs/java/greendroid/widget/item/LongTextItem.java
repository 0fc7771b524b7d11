/*
 * Stand-in for GreenDroid's LongTextItem, drawn as a TextItem. See README, "stubs/".
 */
package greendroid.widget.item;

public class LongTextItem extends TextItem {

	public LongTextItem(String text) {
		super(text);
	}
}
