/*
 * Keeps tracks in one RMS record store: record 1 holds three setting bytes and each later record
 * holds one encoded Entry. Only the name and description of each track are loaded up front into
 * entries, with its record id at the same position in ids. load, update and delete all turn a list
 * position into a record id through that pairing. Methods that write return null on success or the
 * exception text.
 */
package gpsj.dane;

import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Drogi w RMS: rekord 1 - ustawienia zapisu (interwal, wysokosc, czas), kolejne - po jednej
 * drodze. entries - nazwy drog w kolejnosci zapisu.
 */
public final class EntryStore
{
  public Vector entries = new Vector();
  private Vector ids = new Vector();
  private RecordStore store;
  private int interval = 5;
  private boolean withAltitude = true;
  private boolean withTime = true;

  public EntryStore(String storeName) throws Exception
  {
    store = RecordStore.openRecordStore(storeName, true);
    // A new store has next id 1, so the defaults always take id 1 and tracks start at id 2.
    if (store.getNextRecordID() == 1)
    {
      store.addRecord(params(), 0, 3);
    }
    byte[] p = store.getRecord(1);
    // Each setting is one signed byte, so only intervals up to 127 read back unchanged.
    interval = p[0];
    withAltitude = p[1] == 1;
    withTime = p[2] == 1;
    // Reading a deleted id throws and that id is skipped, so a position can differ from its id:
    // with ids 2 and 4 left after deleting 3, position 1 maps to id 4.
    for (int id = 2; id < store.getNextRecordID(); id++)
    {
      try
      {
        entries.addElement(new Entry(store.getRecord(id), true));
        ids.addElement(new Integer(id));
      } catch (javax.microedition.rms.InvalidRecordIDException e)
      {
        // droga usunieta
      }
    }
  }

  private byte[] params()
  {
    return new byte[] {(byte)interval, (byte)(withAltitude ? 1 : 0), (byte)(withTime ? 1 : 0)};
  }

  private int id(int index)
  {
    return ((Integer)ids.elementAt(index)).intValue();
  }

  public Entry load(int index) throws Exception
  {
    return new Entry(store.getRecord(id(index)), false);
  }

  /** Zapis zmienionej drogi; null albo opis bledu */
  public String update(int index, Entry entry)
  {
    try
    {
      byte[] data = entry.encode();
      store.setRecord(id(index), data, 0, data.length);
      ((NamedItem)entries.elementAt(index)).name = entry.name;
      return null;
    } catch (RecordStoreException e)
    {
      return e.toString();
    }
  }

  public String delete(int index)
  {
    try
    {
      // The record is deleted first; if that throws, both lists stay unchanged and in step.
      store.deleteRecord(id(index));
      entries.removeElementAt(index);
      ids.removeElementAt(index);
      return null;
    } catch (RecordStoreException e)
    {
      return e.toString();
    }
  }

  /** Dopisanie drogi na koniec (czas zapisania - teraz, gdy nie byla zapisana) */
  public String add(Entry entry)
  {
    try
    {
      // This sets saved on the caller's object, so adding the same entry again keeps the first
      // time.
      if (entry.saved == 0) entry.saved = System.currentTimeMillis();
      byte[] data = entry.encode();
      ids.addElement(new Integer(store.addRecord(data, 0, data.length)));
      // The cached header is read back from the same bytes that were stored.
      entries.addElement(new Entry(data, true));
      return null;
    } catch (Exception e)
    {
      return e.toString();
    }
  }

  /** Interwal zapisu punktow w sekundach */
  public int getInterval()
  {
    return interval;
  }

  /** Czy zapisywac wysokosc */
  public boolean savesAltitude()
  {
    return withAltitude;
  }

  /** Czy zapisywac znacznik czasu */
  public boolean savesTime()
  {
    return withTime;
  }

  public String setParams(int interval, boolean withAltitude, boolean withTime)
  {
    this.interval = interval;
    this.withAltitude = withAltitude;
    this.withTime = withTime;
    try
    {
      store.setRecord(1, params(), 0, 3);
      return null;
    } catch (RecordStoreException e)
    {
      return e.toString();
    }
  }

  public int getFreeSpace()
  {
    try
    {
      return store.getSizeAvailable();
    } catch (Exception e)
    {
      // Any failure reports 0 bytes free.
      return 0;
    }
  }
}
