package com.quatevex.util;

import com.model.Record;

import szy.command.result.NodeData;
import szy.command.result.NodeInfo;

import java.util.LinkedList;
import java.util.Map;

/**
 * Helpers on the flat node list of the tree screens.
 */
public final class ListUtil {

	private ListUtil() {
	}

	/** Position of the row whose id (title) is id, or -1. */
	public static int findIndex(LinkedList<Record> list, String id) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getId().equals(id)) {
				return i;
			}
		}
		return -1;
	}

	public static int indexOf(LinkedList<Record> list, String id) {
		return findIndex(list, id);
	}

	/**
	 * True when the node's children are sub-nodes (fetched with loadItems), false when they are
	 * cameras (fetched with loadRecords). lines holds the sub-node count.
	 */
	public static Boolean hasChildren(Record node) {
		return Boolean.valueOf(node.getLines() > 0);
	}

	public static Boolean isChecked(Record node) {
		return hasChildren(node);
	}

	/** Camera entries of a 1003/1045 reply. */
	public static LinkedList<NodeData> parseNodeList(Map root) {
		return NodeData.parseList(root);
	}

	/**
	 * Top-level rows (depth 1) of the tree, built like DemoActivity builds child nodes.
	 */
	public static LinkedList<Record> toRecords(LinkedList<NodeInfo> infos) {
		LinkedList<Record> records = new LinkedList<Record>();
		for (int i = 0; i < infos.size(); i++) {
			NodeInfo info = infos.get(i);
			Record r = new Record();
			r.setLocked(false);
			r.setHidden(true);
			r.setEnabled(true);
			r.setVisible(info.getOnlineState() == 1);
			r.setSelected(false);
			r.setCount(1);
			r.setPort(0);
			r.setLines(info.getLines());
			r.setColumns(info.getColumns());
			r.setPages(info.getPages());
			r.setIp("");
			r.setComment(info.getComment());
			r.setId(info.getId());
			r.setName(info.getName());
			r.setNodeId(info.getParentId());
			r.setWeight(info.getWeight());
			r.setScore(info.getScore());
			r.setPriority(info.getPriority());
			r.setSequence(info.getSequence());
			r.setRatio(info.getRatio());
			r.setVersion(info.getVersion());
			records.add(r);
		}
		return records;
	}

	public static LinkedList<Record> toList(LinkedList<NodeInfo> infos) {
		return toRecords(infos);
	}
}
