package biz.bramezo.societyadmin.models;

import java.io.Serializable;

/**
 * One gallery picture. Only the medium-size URL is kept. Serializable, so a list of these
 * can be put into a Bundle.
 */
public class Image implements Serializable {
	String medium;

	public String getMedium() {
		return medium;
	}

	public void setMedium(String medium) {
		this.medium = medium;
	}

}
