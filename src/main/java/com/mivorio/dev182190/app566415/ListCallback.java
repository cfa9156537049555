/*
 * Callback that receives two lists, audioLists and otherList, in one call once they are loaded.
 */
package com.mivorio.dev182190.app566415;

import java.util.List;

public interface ListCallback 
{
	void onListsLoaded (List audioLists, List otherList);
}
