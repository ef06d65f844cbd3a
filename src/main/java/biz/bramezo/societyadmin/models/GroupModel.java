package biz.bramezo.societyadmin.models;

/**
 * A broadcast group: its id and its name. Both stay null until set.
 */
public class GroupModel {
	String groupId;
	String groupName;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

}
