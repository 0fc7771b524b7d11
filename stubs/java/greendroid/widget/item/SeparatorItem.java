/*
 * Stand-in for GreenDroid's SeparatorItem: a section's heading, drawn as a TextItem; it can't be
 * tapped. See README, "stubs/".
 */
package greendroid.widget.item;

public class SeparatorItem extends TextItem {

	public SeparatorItem(String text) {
		super(text);
		enabled = false;
	}
}
