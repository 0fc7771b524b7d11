/*
 * Stand-in for GreenDroid's DescriptionItem, drawn as a TextItem. See README, "stubs/".
 */
package greendroid.widget.item;

public class DescriptionItem extends TextItem {

	public DescriptionItem(String text) {
		super(text);
	}
}
