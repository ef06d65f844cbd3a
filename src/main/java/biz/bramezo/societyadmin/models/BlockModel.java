package biz.bramezo.societyadmin.models;

/**
 * A society block: its id (BlockNo) and its name. Both stay null until set.
 */
public class BlockModel {
	String blockNo;
	String blockName;

	public String getBlockNo() {
		return blockNo;
	}

	public void setBlockNo(String blockNo) {
		this.blockNo = blockNo;
	}

	public String getBlockName() {
		return blockName;
	}

	public void setBlockName(String blockName) {
		this.blockName = blockName;
	}

}
