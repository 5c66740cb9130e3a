package gpsj.dane;

import java.util.Vector;

/** Lista punktow (elementy typu Waypoint) */
public final class EntryList extends Vector
{
}
