/*
 * Tests DirectoryService against an UnboundID in-memory LDAP server that is started once per class
 * on a loopback port. Before each test the directory is cleared and refilled with the base entry
 * and two people who share sn=Same, and a fresh service binds as cn=admin with its trace captured
 * in a byte buffer. Tests then check each call's return value, the status code it leaves behind
 * and sometimes the trace text. DNs passed to the service are relative to the base, and every test
 * ends by closing the service.
 */
package library;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;

import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

/**
 * DirectoryService against UnboundID's in-memory LDAP server on a free loopback port, holding
 * the search base o=Lib and, under it, two people that share one surname.
 */
class DirectoryServiceTest
{
	/**
	 * Serves as the server's base DN and as the service's search base, which is how relative DNs
	 * such as uid=u1 resolve to uid=u1,o=Lib.
	 */
	static final String BASE = "o=Lib";
	static InMemoryDirectoryServer server_;
	/**
	 * Host and port as "address:port", built once the real listen port is known.
	 */
	static String ldapServer_;

	/**
	 * Recreated before every test, so trace text never carries over from an earlier test.
	 */
	ByteArrayOutputStream traceOut_;
	TraceInfo trace_;
	DirectoryService ds_;

	@BeforeAll
	static void startServer( ) throws Exception
	{
		InetAddress loopback = InetAddress.getLoopbackAddress( );
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig( BASE );
		config.addAdditionalBindCredentials( "cn=admin", "secret" );
		// A null schema turns off schema checking, so entries without objectClass, such as cn=due,
		// and attributes such as title can be stored.
		config.setSchema( null );
		// Port 0 lets the operating system choose a free port; getListenPort later reports the
		// port actually used.
		config.setListenerConfigs( InMemoryListenerConfig.createLDAPConfig( "ldap", loopback, 0, null ) );
		server_ = new InMemoryDirectoryServer( config );
		server_.startListening( );
		ldapServer_ = loopback.getHostAddress( ) + ":" + server_.getListenPort( );
	}

	@AfterAll
	static void stopServer( )
	{
		// Passing true also closes any client connections that are still open.
		server_.shutDown( true );
	}

	@BeforeEach
	void fillAndBind( ) throws Exception
	{
		// Clearing first means each test starts from the same three entries, whatever earlier
		// tests added or removed.
		server_.clear( );
		server_.add( "dn: o=Lib", "objectClass: organization", "o: Lib" );
		// u1 holds two mail values, which the multi-value and first-value checks rely on.
		server_.add( "dn: uid=u1,o=Lib", "objectClass: person", "uid: u1", "cn: Ann", "sn: Same", "mail: a@lib", "mail: b@lib" );
		// u2 shares sn with u1, which makes sn searches ambiguous, and it has no mail, which gives
		// RS_LDAP_NO_ATTR.
		server_.add( "dn: uid=u2,o=Lib", "objectClass: person", "uid: u2", "cn: Bob", "sn: Same" );
		traceOut_ = new ByteArrayOutputStream( );
		// Autoflush makes trace text visible in the buffer as soon as it is written.
		trace_ = new TraceInfo( new PrintStream( traceOut_, true ) );
		trace_.setTraceSelection( TraceInfo.ERROR );
		ds_ = new DirectoryService( BASE, ldapServer_, trace_ );
		assertTrue( ds_.simpleBind( "cn=admin", "secret", null ) );
	}

	@AfterEach
	void unbind( )
	{
		// close leaves the service unbound, as sessionAndTracePassThrough checks.
		ds_.close( );
	}

	/**
	 * Unlike the helper in Example, this merges repeated ids into one multi-valued attribute and
	 * lets a null value create an attribute with no values. For example, ("mail", "a", "mail",
	 * "b") gives one mail with two values, and ("title", null) gives an empty title, which
	 * removeAttrByDN uses to drop the whole attribute.
	 */
	static BasicAttributes attrs( String... idsAndValues )
	{
		BasicAttributes attrs = new BasicAttributes( true );
		for( int i = 0; i < idsAndValues.length; i += 2 )
		{
			// This lookup ignores case because the set was created with ignoreCase true.
			BasicAttribute attr = ( BasicAttribute )attrs.get( idsAndValues[i] );
			if( attr == null )
			{
				attr = new BasicAttribute( idsAndValues[i] );
				attrs.put( attr );
			}
			if( idsAndValues[i + 1] != null )
			{
				attr.add( idsAndValues[i + 1] );
			}
		}
		return( attrs );
	}

	@Test
	void eachConstructorBindsWithItsBerTrace( )
	{
		assertEquals( DirectoryService.RS_LDAP_OK, ds_.getStatus( ) );
		assertFalse( ds_.isNotBound( ) );

		ByteArrayOutputStream ber = new ByteArrayOutputStream( );
		// With a BER stream, nothing is written at construction time; the bind writes protocol
		// bytes, so the size goes from 0 to more than 0.
		DirectoryService traced = new DirectoryService( BASE, ldapServer_, trace_, ber );
		assertEquals( 0, ber.size( ) );
		assertTrue( traced.simpleBind( "cn=admin", "secret", null ) );
		assertTrue( ber.size( ) > 0 );
		traced.close( );

		// The boolean constructor sends its BER trace to System.err, so err is redirected into a
		// buffer and restored in finally, even if an assertion fails, so later tests still write
		// to the real stream.
		PrintStream err = System.err;
		ByteArrayOutputStream errOut = new ByteArrayOutputStream( );
		System.setErr( new PrintStream( errOut, true ) );
		try
		{
			DirectoryService toErr = new DirectoryService( BASE, ldapServer_, trace_, true );
			assertTrue( toErr.simpleBind( "cn=admin", "secret", null ) );
			toErr.close( );
		}
		finally
		{
			System.setErr( err );
		}
		assertTrue( errOut.size( ) > 0 );
	}

	@Test
	void badCredentialsLeaveItUnboundAndUnboundCallsRefuse( )
	{
		// Each rejection has its own code: a null user gives INVALID_UID, a null or empty password
		// gives INVALID_PWD, and a wrong password gives BIND_FAIL. After these failures the bind
		// made in setup no longer holds.
		assertFalse( ds_.simpleBind( null, "secret", null ) );
		assertEquals( DirectoryService.RS_LDAP_INVALID_UID, ds_.getStatus( ) );
		assertFalse( ds_.simpleBind( "cn=admin", null, null ) );
		assertEquals( DirectoryService.RS_LDAP_INVALID_PWD, ds_.getStatus( ) );
		assertFalse( ds_.simpleBind( "cn=admin", "", null ) );
		assertEquals( DirectoryService.RS_LDAP_INVALID_PWD, ds_.getStatus( ) );
		assertFalse( ds_.simpleBind( "cn=admin", "wrong", null ) );
		assertEquals( DirectoryService.RS_LDAP_BIND_FAIL, ds_.getStatus( ) );
		assertTrue( traceOut_.toString( ).contains( "Bind failed, user ID : 'cn=admin'" ) );
		assertTrue( ds_.isNotBound( ) );

		// While unbound, every read returns null and every write or setting returns false, and the
		// status is still BIND_FAIL afterwards.
		BasicAttributes sn = attrs( "sn", "Same" );
		assertNull( ds_.getListByDN( "uid=u1" ) );
		assertNull( ds_.getAttrValueByDN( "uid=u1", "cn" ) );
		assertNull( ds_.getAttrByDN( "uid=u1", "cn" ) );
		assertNull( ds_.getObjectByDN( "uid=u1" ) );
		assertNull( ds_.getDNFromAttr( "", sn ) );
		assertNull( ds_.getListByAttrs( "", sn ) );
		assertNull( ds_.getAttrValueByAttr( "", sn, "cn" ) );
		assertNull( ds_.getAttrByAttr( "", sn, "cn" ) );
		assertFalse( ds_.addEntryWithAttrs( "uid=u3", attrs( "uid", "u3" ) ) );
		assertFalse( ds_.addEntryWithAttrs( "uid=u3", attrs( "uid", "u3" ), "x" ) );
		assertFalse( ds_.addEntryWithObject( "uid=u3", "x" ) );
		assertFalse( ds_.modifyAttrByDN( "uid=u1", sn ) );
		assertFalse( ds_.addAttrByDN( "uid=u1", sn ) );
		assertFalse( ds_.removeAttrByDN( "uid=u1", sn ) );
		assertFalse( ds_.removeEntryByDN( "uid=u1" ) );
		assertFalse( ds_.setFollowReferral( true ) );
		assertEquals( DirectoryService.RS_LDAP_BIND_FAIL, ds_.getStatus( ) );
	}

	@Test
	void readsOneEntry( )
	{
		// Multiple values of one attribute appear in the list text as "mail: a@lib, b@lib".
		assertTrue( ds_.getListByDN( "uid=u1" ).toString( ).contains( "mail: a@lib, b@lib" ) );
		assertEquals( DirectoryService.RS_LDAP_OK, ds_.getStatus( ) );
		// A DN of a single blank also addresses the base entry itself.
		assertTrue( ds_.getListByDN( " " ).toString( ).contains( "o: Lib" ) );
		assertEquals( "Ann", ds_.getAttrValueByDN( "uid=u1", "cn" ) );
		BasicAttribute mail = ds_.getAttrByDN( "uid=u1", "mail" );
		assertEquals( 2, mail.size( ) );
		assertTrue( mail.contains( "b@lib" ) );
		assertNotNull( ds_.getObjectByDN( "uid=u1" ) );
		assertEquals( DirectoryService.RS_LDAP_OK, ds_.getStatus( ) );

		// A missing attribute on an existing entry gives NO_ATTR, while a missing entry gives
		// GET_ATTR_FAIL.
		assertNull( ds_.getAttrValueByDN( "uid=u2", "mail" ) );
		assertEquals( DirectoryService.RS_LDAP_NO_ATTR, ds_.getStatus( ) );
		assertNull( ds_.getAttrByDN( "uid=u2", "mail" ) );
		assertEquals( DirectoryService.RS_LDAP_NO_ATTR, ds_.getStatus( ) );
		assertNull( ds_.getListByDN( "uid=none" ) );
		assertEquals( DirectoryService.RS_LDAP_GET_ATTR_FAIL, ds_.getStatus( ) );
		assertNull( ds_.getAttrValueByDN( "uid=none", "cn" ) );
		assertEquals( DirectoryService.RS_LDAP_GET_ATTR_FAIL, ds_.getStatus( ) );
	}

	@Test
	void findsByAttributes( )
	{
		BasicAttributes ann = attrs( "cn", "Ann" );
		// The returned DN has the base stripped, so it is "uid=u1" and not "uid=u1,o=Lib".
		assertEquals( "uid=u1", ds_.getDNFromAttr( "", ann ) );
		assertEquals( DirectoryService.RS_LDAP_OK, ds_.getStatus( ) );
		assertTrue( ds_.getListByAttrs( "", ann ).toString( ).contains( "uid: u1" ) );
		// For a multi-valued attribute, the value getter returns the first value, a@lib.
		assertEquals( "a@lib", ds_.getAttrValueByAttr( "", ann, "mail" ) );
		assertEquals( 2, ds_.getAttrByAttr( "", ann, "mail" ).size( ) );
		assertEquals( DirectoryService.RS_LDAP_OK, ds_.getStatus( ) );
		// The base suffix is matched ignoring case, so ",O=LIB" is stripped; the base on its own
		// has no preceding comma and comes back unchanged.
		assertEquals( "uid=u1", ds_.removeSearchBase( "uid=u1,O=LIB" ) );
		assertEquals( BASE, ds_.removeSearchBase( BASE ) );

		// No match is not an error: the DN is null, the status stays OK and the list is empty
		// rather than null.
		assertNull( ds_.getDNFromAttr( "", attrs( "cn", "Nobody" ) ) );
		assertEquals( DirectoryService.RS_LDAP_OK, ds_.getStatus( ) );
		assertTrue( ds_.getListByAttrs( "", attrs( "cn", "Nobody" ) ).isEmpty( ) );

		BasicAttributes same = attrs( "sn", "Same" );
		// With two matches, all four search methods return null and set SEARCH_AMBIGUOS.
		assertNull( ds_.getDNFromAttr( "", same ) );
		assertEquals( DirectoryService.RS_LDAP_SEARCH_AMBIGUOS, ds_.getStatus( ) );
		assertNull( ds_.getListByAttrs( "", same ) );
		assertEquals( DirectoryService.RS_LDAP_SEARCH_AMBIGUOS, ds_.getStatus( ) );
		assertNull( ds_.getAttrValueByAttr( "", same, "cn" ) );
		assertEquals( DirectoryService.RS_LDAP_SEARCH_AMBIGUOS, ds_.getStatus( ) );
		assertNull( ds_.getAttrByAttr( "", same, "cn" ) );
		assertEquals( DirectoryService.RS_LDAP_SEARCH_AMBIGUOS, ds_.getStatus( ) );
	}

	@Test
	void addsEntries( )
	{
		assertTrue( ds_.addEntryWithAttrs( "uid=u3", attrs( "objectClass", "person", "uid", "u3", "cn", "Cy", "sn", "Sea" ) ) );
		assertEquals( DirectoryService.RS_LDAP_OK, ds_.getStatus( ) );
		assertEquals( "Sea", ds_.getAttrValueByDN( "uid=u3", "sn" ) );

		// The three-argument form stores attributes and a Java object together; getObjectByDN
		// returns that object, and its toString shows the leap day.
		assertTrue( ds_.addEntryWithAttrs( "cn=due", attrs( "description", "date" ), new SEBDate( 2024, 2, 29 ) ) );
		assertEquals( "date", ds_.getAttrValueByDN( "cn=due", "description" ) );
		assertEquals( "2024-02-29", ds_.getObjectByDN( "cn=due" ).toString( ) );
		// Stores an entry holding only the object, with no extra attributes.
		assertTrue( ds_.addEntryWithObject( "cn=at", new SEBTime( 9, 5, 3 ) ) );
		assertEquals( DirectoryService.RS_LDAP_OK, ds_.getStatus( ) );
		assertEquals( "09:05:03", ds_.getObjectByDN( "cn=at" ).toString( ) );

		// Adding an existing DN fails with ENTRY_EXISTS, whichever add method is used.
		assertFalse( ds_.addEntryWithAttrs( "uid=u1", attrs( "uid", "u1" ) ) );
		assertEquals( DirectoryService.RS_LDAP_ENTRY_EXISTS, ds_.getStatus( ) );
		assertFalse( ds_.addEntryWithObject( "cn=at", new SEBTime( ) ) );
		assertEquals( DirectoryService.RS_LDAP_ENTRY_EXISTS, ds_.getStatus( ) );
	}

	@Test
	void changesAttributes( )
	{
		// Modify replaces all values, so the two-value mail becomes just c@lib, and an absent
		// attribute such as title is created.
		assertTrue( ds_.modifyAttrByDN( "uid=u1", attrs( "mail", "c@lib", "title", "Chief" ) ) );
		assertEquals( DirectoryService.RS_LDAP_OK, ds_.getStatus( ) );
		assertEquals( 1, ds_.getAttrByDN( "uid=u1", "mail" ).size( ) );
		assertEquals( "Chief", ds_.getAttrValueByDN( "uid=u1", "title" ) );

		// Add appends a value next to the existing ones instead of replacing them.
		assertTrue( ds_.addAttrByDN( "uid=u1", attrs( "mail", "d@lib" ) ) );
		assertEquals( DirectoryService.RS_LDAP_OK, ds_.getStatus( ) );
		assertTrue( ds_.getAttrByDN( "uid=u1", "mail" ).contains( "d@lib" ) );

		// Removing with a value drops only that value, leaving d@lib; removing with an empty
		// attribute drops the attribute entirely.
		assertTrue( ds_.removeAttrByDN( "uid=u1", attrs( "mail", "c@lib" ) ) );
		assertEquals( DirectoryService.RS_LDAP_OK, ds_.getStatus( ) );
		assertEquals( "d@lib", ds_.getAttrValueByDN( "uid=u1", "mail" ) );
		assertTrue( ds_.removeAttrByDN( "uid=u1", attrs( "title", null ) ) );
		assertEquals( DirectoryService.RS_LDAP_OK, ds_.getStatus( ) );
		assertNull( ds_.getAttrValueByDN( "uid=u1", "title" ) );
		assertEquals( DirectoryService.RS_LDAP_NO_ATTR, ds_.getStatus( ) );

		// On a missing entry each of the three change methods reports its own failure code.
		assertFalse( ds_.modifyAttrByDN( "uid=none", attrs( "title", "X" ) ) );
		assertEquals( DirectoryService.RS_LDAP_ATTR_MOD_FAIL, ds_.getStatus( ) );
		assertFalse( ds_.addAttrByDN( "uid=none", attrs( "title", "X" ) ) );
		assertEquals( DirectoryService.RS_LDAP_ATTR_ADD_FAIL, ds_.getStatus( ) );
		assertFalse( ds_.removeAttrByDN( "uid=none", attrs( "title", null ) ) );
		assertEquals( DirectoryService.RS_LDAP_ATTR_REM_FAIL, ds_.getStatus( ) );
	}

	@Test
	void removesEntry( )
	{
		assertTrue( ds_.removeEntryByDN( "uid=u2" ) );
		assertEquals( DirectoryService.RS_LDAP_OK, ds_.getStatus( ) );
		assertNull( ds_.getListByDN( "uid=u2" ) );

		// A DN under a parent that does not exist gives NO_ENTRY.
		assertFalse( ds_.removeEntryByDN( "uid=u9,ou=missing" ) );
		assertEquals( DirectoryService.RS_LDAP_NO_ENTRY, ds_.getStatus( ) );
	}

	@Test
	void sessionAndTracePassThrough( )
	{
		assertTrue( ds_.setFollowReferral( true ) );
		assertTrue( ds_.setFollowReferral( false ) );
		// The service hands back the same TraceInfo, so a selection set through the service shows
		// up on the shared object.
		assertSame( trace_, ds_.getTraceInfo( ) );
		ds_.setTraceSelection( TraceInfo.DEBUG );
		assertEquals( TraceInfo.DEBUG, trace_.getTraceSelection( ) );
		assertEquals( TraceInfo.DEBUG, ds_.getTraceSelection( ) );

		// unBind drops the context and resets the status to UNDEFINED, not OK.
		ds_.unBind( );
		assertTrue( ds_.isNotBound( ) );
		assertNull( ds_.getLDAPCtx( ) );
		assertEquals( DirectoryService.RS_LDAP_UNDEFINED, ds_.getStatus( ) );

		// A service can bind again after unBind; after close, reads return null again.
		assertTrue( ds_.simpleBind( "cn=admin", "secret", null ) );
		assertNotNull( ds_.getLDAPCtx( ) );
		ds_.close( );
		assertTrue( ds_.isNotBound( ) );
		assertNull( ds_.getListByDN( "uid=u1" ) );
	}
}
