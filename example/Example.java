/*
 * Runs one round trip against a directory server. It binds, creates the search base entry if it
 * cannot be read, adds a person entry, reads it back, finds it by surname, replaces its
 * description, reads that value, deletes the entry, checks that it is gone, and unbinds. Every
 * result goes through show, which reads the service status only after the call has run, so each
 * printed status belongs to that call.
 */
import java.util.LinkedList;

import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;

import library.DirectoryService;
import library.SEBDate;
import library.SEBTime;
import library.TraceInfo;

/**
 * Adds, reads, finds, changes and removes one entry on the LDAP server that the README starts.
 * After the build: java -cp target/classes example/Example.java [server [base [bindDN [password]]]]
 */
public class Example
{
	public static void main( String[] args )
	{
		// Arguments are positional, so supplying a later one means supplying all the earlier ones
		// too.
		String server = ( args.length > 0 )? args[0] : "localhost:3389";
		String base = ( args.length > 1 )? args[1] : "o=Example";
		String bindDN = ( args.length > 2 )? args[2] : "cn=admin";
		String password = ( args.length > 3 )? args[3] : "secret";
		String dn = "cn=Example Entry";

		TraceInfo trace = new TraceInfo( System.out );
		trace.setTraceSelection( TraceInfo.ERROR );
		DirectoryService ds = new DirectoryService( base, server, trace );
		show( ds, "simpleBind", ds.simpleBind( bindDN, password, null ) );
		// An empty DN reads the search base entry itself; null here means it could not be read,
		// and it has to exist before the child entry can be added beneath it.
		if( ds.getListByDN( "" ) == null )
		{
			// Takes the first RDN of the base and splits it at its first '=': "o=Example" gives
			// {"o", "Example"}, the naming attribute and value of the new organization entry.
			String[] rdn = base.split( ",", 2 )[0].split( "=", 2 );
			show( ds, "addEntryWithAttrs( search base )"
			    , ds.addEntryWithAttrs( "", attrs( "objectClass", "organization", rdn[0], rdn[1] ) ) );
		}
		String added = "Added " + new SEBDate( ) + " " + new SEBTime( );
		show( ds, "addEntryWithAttrs"
		    , ds.addEntryWithAttrs( dn, attrs( "objectClass", "person", "cn", "Example Entry", "sn", "Entry", "description", added ) ) );
		LinkedList entry = ds.getListByDN( dn );
		show( ds, "getListByDN", entry != null );
		// A null entry is swapped for an empty list, so the loop prints nothing instead of
		// throwing.
		for( Object attr : ( entry == null )? new LinkedList( ) : entry )
		{
			System.out.println( "  " + attr );
		}
		show( ds, "getDNFromAttr( sn=Entry )", ds.getDNFromAttr( "", attrs( "sn", "Entry" ) ) );
		show( ds, "modifyAttrByDN"
		    , ds.modifyAttrByDN( dn, attrs( "description", "Changed " + new SEBDate( ).toStringGB( ) + " " + new SEBTime( ).toStringShort( ) ) ) );
		show( ds, "getAttrValueByDN( description )", ds.getAttrValueByDN( dn, "description" ) );
		show( ds, "removeEntryByDN", ds.removeEntryByDN( dn ) );
		// Expected to print null once the removal has succeeded.
		show( ds, "getListByDN after removal", ds.getListByDN( dn ) );
		ds.unBind( );
		show( ds, "unBind, not bound", ds.isNotBound( ) );
	}

	/**
	 * Expects alternating id and value strings; an odd count throws ArrayIndexOutOfBoundsException
	 * on the last id. Ids are matched ignoring case, and a repeated id replaces the earlier
	 * attribute, so only its last value is kept.
	 */
	private static BasicAttributes attrs( String... idsAndValues )
	{
		BasicAttributes attrs = new BasicAttributes( true );
		for( int i = 0; i < idsAndValues.length; i += 2 )
		{
			attrs.put( new BasicAttribute( idsAndValues[i], idsAndValues[i + 1] ) );
		}
		return( attrs );
	}

	private static void show( DirectoryService ds
	                        , String call
	                        , Object result )
	{
		System.out.println( call + ": " + result + " (status " + ds.getStatus( ) + ")" );
	}
}
