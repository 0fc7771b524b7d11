/*
 * Stand-in for GreenDroid's SeparatorItem, drawn as a TextItem. See README, "stubs/".
 */
package greendroid.widget.item;

public class SeparatorItem extends TextItem {

	public SeparatorItem(String text) {
		super(text);
	}
}
