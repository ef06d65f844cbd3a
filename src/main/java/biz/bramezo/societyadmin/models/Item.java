/*
 * Immutable pairing of a display name with an int image value, both fixed by the constructor and
 * exposed only through getters.
 */
package biz.bramezo.societyadmin.models;

public class Item {

	private int itemImage;
	private String itemName;

	/**
	 * Parameters come name first, then image, which is the reverse of the field declarations.
	 */
	public Item(String itemName, int itemImg) {
		this.itemImage = itemImg;
		this.itemName = itemName;

	}

	/**
	 * @return the itemName
	 */
	public String getItemName() {
		return itemName;
	}

	/**
	 * @return the itemImage
	 */
	public int getItemImage() {
		return itemImage;
	}

}
