/*
 * Keeps a list of player profiles, each a two-string entry of numeric id text and name, and holds
 * the one Game that is current. Every public method locks the shared entries vector. Each change
 * of the current profile goes through activate, which saves and unloads the previous Game before
 * opening the new one. save then writes the list and the current index to the store, and load
 * reads that layout back and returns the stored index. init has to run first, because newPlayer
 * instantiates the class it records.
 */
import java.io.ByteArrayOutputStream;
import java.util.Vector;

public final class HistoryList {
	/**
	 * Each element is a String[2] of {id as decimal text, name}; the vector order is the index
	 * order callers see.
	 */
	final static Vector entries=new Vector();
	private static Game current=null;
	private static Class playerClass=null;
	/**
	 * Finds the current profile's position by matching its id against entry[0]; -1 when no profile
	 * is current or its id is no longer listed.
	 */
	public final static int currentIndex() {
		synchronized (entries) {
			Game player;
			if ((player=currentPlayer())!=null) {
				return findIndex(""+player.getId(),true);
			} else {
				return -1;
			}
		}
	}
	/**
	 * Returns -1 when 20 entries already exist, the name is null or the name is taken. Otherwise
	 * it creates and saves a Game for the entry, appends it, makes it current and saves the list,
	 * returning the new last index.
	 */
	public final static int addEntry(String name) {
		synchronized (entries) {
			if (entries.size()<20 && name!=null && !containsName(name)) {
				// The new id is the highest existing id plus one, so with ids "0" and "3" it is 4;
				// gaps below the highest are never refilled.
				int id=nextId();
				String[] entry={""+id,name};
				Game player=newPlayer();
				player.setEntry(entry);
				player.save();
				entries.addElement(entry);
				activate(player);
				save();
				return entries.size()-1;
			} else {
				return -1;
			}
		}
	}
	/**
	 * Moves to the following profile, wrapping to index 0 after the last (previousIndex wraps the
	 * other way); -1 when there are fewer than two profiles, none is current or the selection
	 * fails.
	 */
	public final static int nextIndex() {
		synchronized (entries) {
			return step(true);
		}
	}
	public final static int previousIndex() {
		synchronized (entries) {
			return step(false);
		}
	}
	/**
	 * Loads a fresh Game from the entry and activates it. The list is saved only on success, so an
	 * out-of-range index or a failed load leaves the current profile unchanged.
	 */
	public final static boolean selectEntry(int index) {
		synchronized (entries) {
			if (index<0 || index>=entries.size()) {
				return false;
			}
			Game player=newPlayer();
			if (player.loadEntry((String[])entries.elementAt(index))) {
				if (activate(player)) {
					save();
					return true;
				}
			}
			return false;
		}
	}
	public final static int size()
	{
		synchronized (entries) {
			return entries.size();
		}
	}
	public final static String[] getNames() {
		synchronized (entries) {
			String[] names=new String[entries.size()];
			for (int i=0;i<names.length;i++) {
				names[i]=((String[])entries.elementAt(i))[1];
			}
			return names;
		}
	}
	public final static boolean containsName(String name) {
		synchronized (entries) {
			for (int i=0;i<entries.size();i++) {
				// An entry with a missing slot or a null name throws here and is skipped, so the
				// search goes on.
				try {
					if ((((String[])entries.elementAt(i))[1]).equals(name)) {
						return true;
					}
				} catch (Exception e) {}
			}
			return false;
		}
	}
	public final static int removeCurrent() {
		synchronized (entries) {
			return removeEntry(currentIndex());
		}
	}
	/**
	 * The last remaining entry is never removed. When the removed entry was current, the entry now
	 * at the same index becomes current, or the previous one if it was last; removing index 2 of 3
	 * selects index 1. The removed Game is deleted only after its successor is active.
	 */
	private static int removeEntry(int index) {
		synchronized (entries) {
			if (entries.size()>1 && index>=0 && index<entries.size()) {
				Game player;
				if ((player=openEntry(index))!=null) {
					// Taken before the removal, because removing shifts later indexes down.
					boolean wasCurrent=index==currentIndex();
					entries.removeElementAt(index);
					if (wasCurrent) {
						selectEntry((index<entries.size()?index:index-1));
					}
					player.delete();
				}
			}
			return currentIndex();
		}
	}
	/**
	 * Fails when no profile is current, the name is null, or the name is already used, including
	 * the current profile's own name. The entry array is changed in place, so the vector holds the
	 * new name before save runs.
	 */
	public final static boolean renameCurrent(String name) {
		synchronized (entries) {
			Game player;
			if ((player=currentPlayer())==null || name==null || containsName(name)) {
				return false;
			}
			String[] entry=findEntry(""+player.getId());
			if (entry==null) {
				return false;
			}
			entry[1]=name;
			save();
			player.setEntry(entry);
			return true;
		}
	}
	public final static int indexOfName(String name) {
		synchronized (entries) {
			return findIndex(name,false);
		}
	}
	public final static String getName(int index) {
		synchronized (entries) {
			if (index>=0 && index<entries.size()) {
				return ((String[])entries.elementAt(index))[1];
			} else {
				return null;
			}
		}
	}
	// reads the list again from the store; with no current profile, the stored one becomes current
	public final static void refresh() {
		synchronized (entries) {
			int stored=load();
			// Only when nothing is current, so a refresh during play keeps the active Game even if
			// the stored index differs.
			if (current==null && stored>=0) {
				selectEntry(stored);
			}
		}
	}
	// when the current profile is not in the list: the first profile of the list becomes current
	public final static void reset() {
		synchronized (entries) {
			if (currentIndex()>=0 || entries.size()==0) {
				return;
			}
			// The stale Game is unloaded without a save and cleared, so activate does not save it
			// again.
			if (current!=null) {
				current.unload();
				current=null;
			}
			selectEntry(0);
		}
	}
	private HistoryList() {}
	final static Game currentPlayer() {
		synchronized (entries) {
			return current;
		}
	}
	/**
	 * Records the Game subclass that newPlayer instantiates and fills Constants. If a class was
	 * given, it then restores the selection stored by the last save.
	 */
	final static void init(Class player) {
		playerClass=player;
		String s=new String(new byte[]{});
		Constants.put(s+0,new byte[]{});
		Constants.put(s+1,new byte[]{});
		Constants.put(s+2,new byte[]{});
		Constants.put(s+3,new byte[]{});
		Constants.put(s+4,new byte[]{});
		Constants.put(s+5,new byte[]{});
		Constants.put(s+6,new byte[]{});
		Constants.put(CryptoUtil.decode((byte[])Constants.get((Object)(s+"6")),true), new IntValue(5));
		if (playerClass!=null) {
			selectEntry(load());
		}
	}
	/**
	 * Saves and unloads the previous Game, opens the new one, then calls CryptoUtil.refresh. A
	 * null player is refused and leaves current as it was.
	 */
	private static final boolean activate(Game player) {
		synchronized (entries) {
			if (player!=null) {
				if (current!=null) {
					current.save();
					current.unload();
				}
				current=player;
				current.open();
				CryptoUtil.refresh();
				return true;
			} else {
				return false;
			}
		}
	}
	/**
	 * For the current index it returns the live current Game rather than loading a second copy.
	 * Other indexes get a freshly loaded Game, or null when that load fails.
	 */
	private static Game openEntry(int index) {
		synchronized (entries) {
			if (index<0 || index>=entries.size()) {
				return null;
			} else if (index==currentIndex()) {
				return currentPlayer();
			} else {
				String[] entry=(String[])entries.elementAt(index);
				Game player;
				if ((player=newPlayer()).loadEntry(entry)) {
					return player;
				} else {
					return null;
				}
			}
		}
	}
	/**
	 * Looks up by id, so key 4 opens the entry whose id text is "4"; an unknown key gives index -1
	 * and so null.
	 */
	final static Game loadEntry(int key) {
		synchronized (entries) {
			return openEntry(findIndex(""+key,true));
		}
	}
	/**
	 * Any reflection failure, including a null class before init, is rethrown unchecked with the
	 * original exception as its text.
	 */
	final static Game newPlayer() {
		synchronized (entries) {
			try {
				return (Game)playerClass.newInstance();
			} catch (Exception e) {
				throw new RuntimeException(""+e);  
			}
		}
	}
	/**
	 * Layout: entry count, then id and name of each entry, then the current index or -1. Any
	 * failure is swallowed, so the stored list can lag behind memory.
	 */
	private final static void save() {
		synchronized (entries) {
			try {
				ByteArrayOutputStream byteStream=new ByteArrayOutputStream();
				DataWriter dataWriter=new DataWriter(byteStream);
				int length=entries.size();
				dataWriter.writeInt(length);
				for (int i=0;i<length;i++) {
					String[] entry=(String[])entries.elementAt(i);
					dataWriter.writeString(entry[0]);
					dataWriter.writeString(entry[1]);
				}
				// This local shadows the field, so the field is named as HistoryList.current
				// below.
				int current=-1;
				if (HistoryList.current!=null) {
					current=findIndex(""+HistoryList.current.getId(),true);
				}
				dataWriter.writeInt(current);
				CryptoUtil.closeWriter(dataWriter);
				CryptoUtil.saveRecord(storagePath(),byteStream.toByteArray());
			} catch (Exception e) {}
		}
	}
	/**
	 * The list is cleared only after the record opens, so a missing record keeps the in-memory
	 * list. A failure partway through keeps the entries read so far and returns -1.
	 */
	private final static int load() {
		synchronized (entries) {
			int current=-1;
			try {
				DataReader dataReader=CryptoUtil.openRecord(storagePath());
				entries.removeAllElements();
				int length=dataReader.readInt();
				for (int i=0;i<length;i++) {
					String[] entry=new String[]{dataReader.readString(),dataReader.readString()};
					entries.addElement(entry);
				}
				current=dataReader.readInt();
				CryptoUtil.closeReader(dataReader);
			} catch (Exception e) {}
			return current;
		}
	}
	final static String storagePath() {
		return Platform.storageRoot()+CryptoUtil.decode((new byte[]{}),true);
	}
	/**
	 * Compares entry[0] when uid is true, else entry[1], and returns the first match.
	 */
	private final static int findIndex(String uidOrName,boolean uid) {
		synchronized (entries) {
			for (int i=0;i<entries.size();i++) {
				try {
					String[] entry=(String[])entries.elementAt(i);
					if ((uid && entry[0].equals(uidOrName)) || (!uid && entry[1].equals(uidOrName))) {
						return i;
					}
				} catch (Exception e) {}
			}
			return -1;
		}
	}
	private final static String[] findEntry(String uid) {
		synchronized (entries) {
			int index=-1;
			if ((index=findIndex(uid,true))>=0 && index<entries.size()) {
				return (String[])entries.elementAt(index);
			} else {
				return null;
			}
		}
	}
	/**
	 * Ids that do not parse count as -1, so an empty list yields 0.
	 */
	private final static int nextId() {
		synchronized (entries) {
			int id=-1;
			int value=-1;
			for (int i=0;i<entries.size();i++) {
				if ((value=CryptoUtil.parseInt(((String[])entries.elementAt(i))[0],-1))>id) {
					id=value;
				}
			}
			return id+1;
		}
	}
	/**
	 * With 3 entries, stepping forward from index 2 gives 3 % 3 = 0, and stepping back from 0
	 * gives 3 - 1 = 2. If the current id is not listed, findIndex gives -1, so forward lands on 0
	 * and back on size-2.
	 */
	private final static int step(boolean dir) {
		synchronized (entries) {
			int index;
			if (HistoryList.current!=null && entries.size()>1) {
				index=findIndex(""+current.getId(),true)+(dir?1:-1);
				// wrap around at both ends
				if (index>=entries.size()) {
					index%=entries.size();
				} else if (index<0) {
					index=entries.size()-Math.abs(index);
				}
				if (selectEntry(index)) {
					return index;
				}
			}
			return -1;
		}
	}
}
