package com.mivorio.dev182190.app566415;

final class AudioPlayTask implements Runnable {
	final Audio113664 owner;
	final AudioItem item;
	final StreamMetadata result;

	AudioPlayTask(Audio113664 owner, AudioItem item, StreamMetadata result) {
		this.owner = owner;
		this.item = item;
		this.result = result;
	}

	/**
	 * Dialog 3 is removed first, and dialogActive is set before dialog 2 is shown.
	 */
	public final void run() {
		owner.removeDialog(3);
		Audio113664.access$3200(owner, item, result);
		Audio113664.access$4600(owner);
		owner.dialogActive = true;
		owner.showDialog(2);
		Audio113664.access$4100(owner, item.getId());
	}
}
