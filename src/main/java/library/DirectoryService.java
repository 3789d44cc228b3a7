/*
 * Wraps a JNDI LDAP context so callers can read, search, add, change and delete directory entries
 * through methods that return null or false on failure and record a numeric reason that getStatus
 * exposes. A constructor fills the shared environment table and opens an initial context, but
 * every entry operation refuses to run until simpleBind succeeds and sets the bound flag. Each
 * operation turns its caller-relative name into a full name by appending the configured search
 * base, makes one context call, maps exceptions to the RS_LDAP_ codes and writes error lines to
 * the trace object. unBind or close drops the context and the bound flag, so a new simpleBind is
 * needed before further use.
 */
package library;

import java.io.OutputStream;
import java.util.Hashtable;
import java.util.LinkedList;

import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.AttributeModificationException;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InvalidAttributesException;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Control;
import javax.naming.ldap.InitialLdapContext;

public class DirectoryService
{

	/**
	 * Result codes held in ldapStatus_ and read through getStatus. Operations reset it to
	 * UNDEFINED once past the bound check and then set OK or a failure code on most paths, so
	 * after a call returns null or false getStatus tells why, except when the call was refused by
	 * the bound check, which leaves the previous code in place.
	 */
	public static final int RS_LDAP_UNDEFINED =0;
	public static final int RS_LDAP_OK=1;
	public static final int RS_LDAP_INIT_FAIL=2;
	public static final int RS_LDAP_INVALID_UID=3;
	public static final int RS_LDAP_INVALID_PWD=4;
	public static final int RS_LDAP_BIND_FAIL=5;
	public static final int RS_LDAP_GET_ATTR_FAIL=6;
	/**
	 * Set when a search under the base finds more than one matching entry; every method that sets
	 * it returns null in that case.
	 */
	public static final int RS_LDAP_SEARCH_AMBIGUOS=7;
	public static final int RS_LDAP_SEARCH_FAIL=8;
	/**
	 * Set when a read for one attribute ID yields more than one attribute.
	 */
	public static final int RS_LDAP_ATTR_AMBIGUOS=9;
	public static final int RS_LDAP_ENTRY_EXISTS=10;
	public static final int RS_LDAP_INVALID_ATTR=11;
	public static final int RS_LDAP_INSERT_FAIL=12;
	/**
	 * Only removeEntryByDN sets this, on NameNotFoundException.
	 */
	public static final int RS_LDAP_NO_ENTRY=13;
	public static final int RS_LDAP_REMOVE_FAIL=14;
	public static final int RS_LDAP_ATTR_MOD_FAIL=15;
	public static final int RS_LDAP_ATTR_ADD_FAIL=16;
	public static final int RS_LDAP_ATTR_REM_FAIL=17;
	/**
	 * Set by getAttrValueByDN and getAttrByDN when the entry exists but has no attribute with the
	 * requested ID.
	 */
	public static final int RS_LDAP_NO_ATTR=18;

	/**
	 * Shorthand for the four-argument form with no protocol trace; the null literal resolves to
	 * the OutputStream overload because a boolean parameter cannot take null.
	 */
	public DirectoryService( String searchBase_
	                       , String ldapServer_
	                       , TraceInfo Trace_ )
	{
		this( searchBase_, ldapServer_, Trace_, null );
	}

	/**
	 * Builds the environment, adds the protocol trace stream when one is given, then opens the
	 * initial context. The trace entry has to be in Environment_ before simpleBind, which is where
	 * that table is handed to a context.
	 */
	public DirectoryService( String searchBase_
	                       , String ldapServer_
	                       , TraceInfo Trace_
	                       , OutputStream ldapTrace_ )
	{
		initiateLDAP( Trace_, ldapServer_, searchBase_ );
		if( ldapTrace_ != null )
		{
			this.ldapTrace_ = ldapTrace_;
			// The JDK LDAP provider writes a dump of the BER-encoded protocol messages to the
			// stream given under this key.
			Environment_.put( "com.sun.jndi.ldap.trace.ber", this.ldapTrace_ );
		}
		doContextSetup( );
	}

	/**
	 * Same as the OutputStream form, but a true flag sends the protocol trace to standard error
	 * instead of a caller stream.
	 */
	public DirectoryService( String searchBase_
	                       , String ldapServer_
	                       , TraceInfo Trace_
	                       , boolean LDAP_Trace_ )
	{
		initiateLDAP( Trace_, ldapServer_, searchBase_ );
		if( LDAP_Trace_ )
		{
 			ldapTrace_ = System.err;
			Environment_.put( "com.sun.jndi.ldap.trace.ber", ldapTrace_ );
		}
		doContextSetup( );
	}

	/**
	 * Resets all state and fills Environment_ with the LDAP factory, the server URL, protocol
	 * version 3 and referral handling set to ignore; later simpleBind calls reuse this table and
	 * add or remove only the credential entries. A null trace argument is replaced by a fresh
	 * TraceInfo so the error paths can call Trace_ without a null check.
	 */
	private void initiateLDAP( TraceInfo Trace_
	                         , String ldapServer_
	                         , String searchBase_ )
	{
		Bound_ = false;
		ldapCtx_ = null;
		this.searchBase_ = null;
		ldapStatus_=DirectoryService.RS_LDAP_UNDEFINED;
		this.ldapServer_ = ldapServer_;
		this.searchBase_ = searchBase_;

		// A new table per instance, so the credentials put in by one service object are never seen
		// by another.
		Environment_ = new Hashtable( 11 );
		Environment_.put( "java.naming.factory.initial"
		                , "com.sun.jndi.ldap.LdapCtxFactory" );
		// The server string is prefixed with the ldap scheme as given, so it should carry host and
		// optional port but no scheme of its own.
		Environment_.put( "java.naming.provider.url"
		                , new StringBuffer( "ldap://" ).append( this.ldapServer_ ).toString() );
		Environment_.put( "java.naming.ldap.version"
		                , "3" );
		// Referrals returned by the server are ignored by default; setFollowReferral can change
		// this only on the live context, not in this table.
		Environment_.put( "java.naming.referral"
		                , "ignore" );
		this.Trace_ = new TraceInfo( );
		if( Trace_ != null )
		{
			this.Trace_ = Trace_;
		}
		this.Trace_.doTrace( TraceInfo.DEBUG
		                   , "initiateLDAP( )" );
	}

	/**
	 * Opens an initial context and records OK or INIT_FAIL, but leaves Bound_ false, so all entry
	 * operations still return null or false until simpleBind runs.
	 */
	private void doContextSetup( )
	{
		try
		{
			// Created with no environment argument, so this context does not use the Environment_
			// table; its settings come from the JNDI defaults such as system properties and
			// resource files.
			ldapCtx_ = new InitialLdapContext( );
			ldapStatus_ = DirectoryService.RS_LDAP_OK;
		}
		catch( NamingException nex )
		{
			// On failure ldapCtx_ stays null; simpleBind can still be tried, since it builds its
			// own context.
			ldapStatus_ = DirectoryService.RS_LDAP_INIT_FAIL;
			Trace_.doTrace( TraceInfo.ERROR
					      , new StringBuffer( "doContextSetup( ), Initiating the Directory Service at '" ).append( ldapServer_ ).append( "' failed " ).toString( ) );
			Trace_.doTrace( TraceInfo.ERROR
					      , new StringBuffer( "doContextSetup( ), Exception message : " ).append( nex.getMessage( ) ).toString( ) );
		}
	}

	/**
	 * Authenticates by building a new context from Environment_ plus the given user name and
	 * password, with controls_ passed as connection request controls. Any earlier context is
	 * closed first, so a failed bind leaves the object with no context, Bound_ false and status
	 * BIND_FAIL, INVALID_UID or INVALID_PWD.
	 */
	public boolean simpleBind( String userID_
	                         , String pwd_
	                         , Control[] controls_ )
	{
		// Closing first means the context from the constructor or a previous bind is released
		// before being replaced, and status starts again from UNDEFINED.
		unBind( );
		ldapStatus_ = DirectoryService.RS_LDAP_UNDEFINED;
		// Old credentials are removed before validation so a rejected call cannot leave the
		// previous user's principal and password in the shared table for the next context.
		Environment_.remove( "java.naming.security.principal" );
		Environment_.remove( "java.naming.security.credentials" );
		// Only null is rejected for the user ID; an empty string is passed on to the server.
		if( userID_ == null )
		{
			ldapStatus_ = DirectoryService.RS_LDAP_INVALID_UID;
			return( false );
		}
		// LDAP defines a simple bind with a name but an empty password as an unauthenticated bind
		// that a server may accept without checking any password; refusing it here keeps Bound_
		// from being set that way.
		if( pwd_ == null || pwd_.length( ) == 0 )
		{
			ldapStatus_ = DirectoryService.RS_LDAP_INVALID_PWD;
			return( false );
		}
		Environment_.put( "java.naming.security.principal"
		                , userID_ );
		Environment_.put( "java.naming.security.credentials"
		                , pwd_ );
		try
		{
			// Constructing the context performs the bind, so a wrong name or password surfaces as
			// the NamingException handled below.
			ldapCtx_ = new InitialLdapContext( Environment_
			                                 , controls_ );
			// The only place Bound_ becomes true.
			Bound_ = true;
			ldapStatus_ = DirectoryService.RS_LDAP_OK;
		}
		catch( NamingException nex )
		{
			Bound_ = false;
			ldapStatus_ = DirectoryService.RS_LDAP_BIND_FAIL;
			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "simpleBind( ), Bind failed, user ID : '" ).append( userID_ ).append( "'" ).toString( ) );
 			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "simpleBind( ), Exception message : " ).append( nex.getMessage( ) ).toString( ) );
			return( false );
		}
		return( true );
	}

	/**
	 * Reads every attribute of one entry and returns them as a list of BasicAttribute objects.
	 * Returns null when not bound or when the read fails; an entry with no attributes gives an
	 * empty list with status OK. If enumeration fails partway, the list gathered so far is still
	 * returned with status GET_ATTR_FAIL, so callers must check getStatus and not only for null.
	 */
	public LinkedList getListByDN( String dn_ )
	{
		String theDN_;
		BasicAttributes basAttrs_;
		NamingEnumeration nameEnum_;
		LinkedList returnList_;
		BasicAttribute ba_;

		basAttrs_ = null;
		nameEnum_ = null;
		returnList_ = null;
		theDN_ = searchBase_;
		ba_ = null;
		// The bound check comes before any status change, so an unbound call returns null with the
		// status of the previous call left in place.
		if( isNotBound( ) )
		{
			return( null );
		}
		ldapStatus_ = DirectoryService.RS_LDAP_UNDEFINED;
		// An empty or blank dn_ addresses the search base itself; otherwise, for example, "cn=Ann"
		// with base "o=lib" becomes "cn=Ann,o=lib". A null dn_ throws NullPointerException here,
		// and dn_ is appended untrimmed, so leading spaces stay in the name.
		if( dn_.trim( ).length( ) != 0 )
		{
			theDN_ = new StringBuffer( dn_ ).append( "," ).append( searchBase_ ).toString( );
		}
		/*
		** retrieve the attributes, if any, of theDN_
		** no specified attr id returns all attributes.
		*/
		try
		{
			// With no ID list the server returns all attributes of the entry; the cast throws
			// ClassCastException if the provider's result is not a BasicAttributes.
			basAttrs_ = ( BasicAttributes )ldapCtx_.getAttributes( theDN_ );
		}
		catch( NamingException nex )
		{
			ldapStatus_ = DirectoryService.RS_LDAP_GET_ATTR_FAIL;
			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "getListByDN( ), Retrieve of attributes for : '" ).append( theDN_ ).append( "' failed" ).toString( ) );
 			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "getListByDN( ), Exception message : " ).append( nex.getMessage( ) ).toString( ) );
			return( null );
		}
		returnList_ = new LinkedList( );
		try
		{
			nameEnum_ = basAttrs_.getAll( );
			while( nameEnum_.hasMore( ) )
			{
				ba_ = ( BasicAttribute )nameEnum_.next( );
				returnList_.add( ba_ );
			}
			ba_ = null;
			nameEnum_ = null;
			basAttrs_ = null;
			ldapStatus_ = DirectoryService.RS_LDAP_OK;
			return( returnList_ );
		}
		catch( NamingException nex )
		{
			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "getListByDN( ), Attribute check failure for : '" ).append( theDN_ ).append( "'" ).toString( ) );
 			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "getListByDN( ), Exception message : " ).append( nex.getMessage( ) ).toString( ) );
			ldapStatus_ = DirectoryService.RS_LDAP_GET_ATTR_FAIL;
		}
		// Reached only after an enumeration error, handing back the partial list together with
		// GET_ATTR_FAIL.
		return( returnList_ );
	}

	/**
	 * Searches the single context at theDN_ for entries carrying the given attributes and returns
	 * the name of the one match. The name comes from SearchResult.getName, which is relative to
	 * theDN_, not a full DN. No match returns null with status OK; two or more matches return null
	 * with SEARCH_AMBIGUOS; a search or enumeration error returns null with SEARCH_FAIL.
	 */
	public String getDNFromAttr( String dn_
	                           , BasicAttributes theAttrs_ )
	{
		String theDN_;
		String resultDN_;
		NamingEnumeration nameEnum_;
		SearchResult sResult_;

		nameEnum_ = null;
		sResult_ = null;
		resultDN_ = null;
		theDN_ = searchBase_;
		if( isNotBound( ) )
		{
			return( null );
		}
		ldapStatus_ = DirectoryService.RS_LDAP_UNDEFINED;
		if( dn_.trim( ).length( ) != 0 )
		{
			theDN_ = new StringBuffer( dn_ ).append( "," ).append( searchBase_ ).toString( );
		}
		/*
		** get an enumeration of all the DN's matching the attributes
		** for now, assume it should return only one match
		*/
		try
		{
			nameEnum_ = ldapCtx_.search( theDN_, theAttrs_ );
		}
		catch( NamingException nex )
		{
			ldapStatus_ = DirectoryService.RS_LDAP_SEARCH_FAIL;
			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "getDNFromAttr( ), Retrieve of DN using attributes in : '" ).append( theDN_ ).append( "' failed" ).toString( ) );
 			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "getDNFromAttr( ), Exception message : " ).append( nex.getMessage( ) ).toString( ) );
			return( null );
		}
		try
		{
			// When this test fails, resultDN_ stays null and the code below still sets OK, which
			// is how no match is reported.
			if( nameEnum_.hasMore( ) )
			{
				sResult_ = ( SearchResult )nameEnum_.next( );
				resultDN_ = sResult_.getName( );
				if( resultDN_ == null )
				{
					ldapStatus_ = DirectoryService.RS_LDAP_SEARCH_FAIL;
					Trace_.doTrace( TraceInfo.ERROR
					              , new StringBuffer( "getDNFromAttr( ), Retrieve of DN using attributes in : '" ).append( theDN_ ).append( "' failed" ).toString( ) );
					return( null );
				}
				// Peeking for a second result is enough to detect ambiguity; the remaining results
				// are not read and close discards them.
				if( nameEnum_.hasMore( ) )
				{
					/*
					** AMBIGOUS
					*/
					Trace_.doTrace( TraceInfo.ERROR
							      , new StringBuffer( "getDNFromAttr( ), Search returned ambigous result of : '" ).append( theDN_ ).append( "' - more than one match" ).toString( ) );
					ldapStatus_ = DirectoryService.RS_LDAP_SEARCH_AMBIGUOS;
					nameEnum_.close( );
					return( null );
				}
			}
			sResult_ = null;
			nameEnum_ = null;
			ldapStatus_ = DirectoryService.RS_LDAP_OK;
			return( resultDN_ );
		}
		catch( NamingException nex )
		{
			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "getDNFromAttr( ), Retrieve of DN using attributes failed in check : '" ).append( theDN_ ).append( "' failed" ).toString( ) );
 			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "getDNFromAttr( ), Exception message : " ).append( nex.getMessage( ) ).toString( ) );
			resultDN_ = null;
			ldapStatus_ = DirectoryService.RS_LDAP_SEARCH_FAIL;
		}
		return( resultDN_ );
	}

	/**
	 * Reads one attribute of one entry and returns a single value from BasicAttribute.get, which
	 * for an unordered attribute may be any of its values, or an empty string when the attribute
	 * exists with no values. Other values of a multi-valued attribute are not returned;
	 * getAttrByDN returns the whole attribute.
	 */
	public Object getAttrValueByDN( String dn_
	                              , String attrID_ )
	{
		String theDN_;
		BasicAttributes basAttrs_;
		NamingEnumeration nameEnum_;
		Object returnObject_;
		BasicAttribute ba_;
		// A one-element ID list so the server returns only the attribute named by attrID_.
		String[] tStr_=new String[1];

		basAttrs_ = null;
		nameEnum_ = null;
		theDN_ = searchBase_;
		returnObject_=null;
		ba_ = null;
		if( isNotBound( ) )
		{
			return( null );
		}
		ldapStatus_ = DirectoryService.RS_LDAP_UNDEFINED;
		tStr_[0] = attrID_;
		if( dn_.trim( ).length( ) != 0 )
		{
			theDN_ = new StringBuffer( dn_ ).append( "," ).append( searchBase_ ).toString( );
		}
		/*
		** retrieve the attribute for theDN_ as specified by attrID_
		*/
		try
		{
			basAttrs_ = ( BasicAttributes )ldapCtx_.getAttributes( theDN_, tStr_ );
		}
		catch( NamingException nex )
		{
			ldapStatus_ = DirectoryService.RS_LDAP_GET_ATTR_FAIL;
			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "getAttrValueByDN( ), Retrieve of attributes for : '" ).append( theDN_ ).append( "' failed" ).toString( ) );
 			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "getAttrValueByDN( ), Exception message : " ).append( nex.getMessage( ) ).toString( ) );
			tStr_=null;
			return( null );
		}
		// An empty result means the entry exists but lacks the attribute, reported as NO_ATTR; a
		// missing entry has already failed above with GET_ATTR_FAIL.
		if( basAttrs_.size( ) == 0 )
		{
			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "getAttrValueByDN( ), The specified attribute was not found for : '" ).append( theDN_ ).append( "' - select attribute is '" ).append( attrID_ ).append( "'" ).toString( ) );
			ldapStatus_ = DirectoryService.RS_LDAP_NO_ATTR;
			tStr_=null;
			return( null );
		}

		else
		{
			// More than one attribute for a single requested ID is treated as ambiguous and yields
			// null.
			if( basAttrs_.size( ) > 1 )
			{
				Trace_.doTrace( TraceInfo.ERROR
				              , new StringBuffer( "getAttrValueByDN( ), Ambigous attributes returned for : '" ).append( theDN_ ).append( "' - select attribute is '" ).append( attrID_ ).append( "'" ).toString( ) );
				ldapStatus_ = DirectoryService.RS_LDAP_ATTR_AMBIGUOS;
				tStr_=null;
				return( null );
			}
			/*
			** retrieve the matching attributes returned, there should only be one
			*/
			try
			{
				nameEnum_ = basAttrs_.getAll( );
				if( nameEnum_.hasMore( ) )
				{
					ba_ = ( BasicAttribute )nameEnum_.next( );
					returnObject_ = "";
					// Checking size before get avoids the NoSuchElementException that
					// BasicAttribute.get throws on an attribute with no values.
					if( ba_.size( ) > 0 )
					{
						returnObject_ = ba_.get( );
					}
					ldapStatus_ = DirectoryService.RS_LDAP_OK;
				}
				/*
				** this is an additional security feature, BasicAttributes should
				** only return one BasicAttribute per attribute ID
				*/
				if( nameEnum_.hasMore( ) )
				{
					Trace_.doTrace( TraceInfo.ERROR
					              , new StringBuffer( "getAttrValueByDN( ), Ambigous attributes returned for : '" ).append( theDN_ ).append( "' - select attribute is '" ).append( attrID_ ).append( "'" ).toString( ) );
					ldapStatus_ = DirectoryService.RS_LDAP_ATTR_AMBIGUOS;
					returnObject_ = null;
				}
				tStr_=null;
				ba_ = null;
				nameEnum_ = null;
				basAttrs_ = null;
				return( returnObject_ );
			}
			catch( NamingException nex )
			{
				returnObject_ = null;
				Trace_.doTrace( TraceInfo.ERROR
				              , new StringBuffer( "getAttrValueByDN( ), Retrieval failed in check for : '" ).append( theDN_ ).append( "' failed" ).toString( ) );
 				Trace_.doTrace( TraceInfo.ERROR
				              , new StringBuffer( "getAttrValueByDN( ), Exception message : " ).append( nex.getMessage( ) ).toString( ) );
				ldapStatus_ = DirectoryService.RS_LDAP_GET_ATTR_FAIL;
			}
		}
		tStr_=null;
		return( returnObject_ );
	}

	/**
	 * Same lookup and checks as getAttrValueByDN, but returns the matching BasicAttribute with all
	 * its values instead of one value.
	 */
	public BasicAttribute getAttrByDN( String dn_
	                                 , String attrID_ )
	{
		String theDN_;
		BasicAttributes basAttrs_;
		NamingEnumeration nameEnum_;
		BasicAttribute returnAttr_;
		String[] tStr_=new String[1];

		theDN_ = searchBase_;
		returnAttr_ = null;
		if( isNotBound( ) )
		{
			return( null );
		}
		ldapStatus_ = DirectoryService.RS_LDAP_UNDEFINED;
		tStr_[0] = attrID_;
		if( dn_.trim( ).length( ) != 0 )
		{
			theDN_ = new StringBuffer( dn_ ).append( "," ).append( searchBase_ ).toString( );
		}
		/*
		** retrieve the attribute for theDN_ as specified by attrID_
		*/
		try
		{
			basAttrs_ = ( BasicAttributes )ldapCtx_.getAttributes( theDN_, tStr_ );
		}
		catch( NamingException nex )
		{
			ldapStatus_ = DirectoryService.RS_LDAP_GET_ATTR_FAIL;
			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "getAttrByDN( ), Retrieve of attributes for : '" ).append( theDN_ ).append( "' failed" ).toString( ) );
 			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "getAttrByDN( ), Exception message : " ).append( nex.getMessage( ) ).toString( ) );
			tStr_=null;
			return( null );
		}
		if( basAttrs_.size( ) == 0 )
		{
			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "getAttrByDN( ), The specified attribute was not found for : '" ).append( theDN_ ).append( "' - select attribute is '" ).append( attrID_ ).append( "'" ).toString( ) );
			ldapStatus_ = DirectoryService.RS_LDAP_NO_ATTR;
			tStr_=null;
			return( null );
		}

		else
		{
			if( basAttrs_.size( ) > 1 )
			{
				Trace_.doTrace( TraceInfo.ERROR
				              , new StringBuffer( "getAttrByDN( ), Ambigous attributes returned for : '" ).append( theDN_ ).append( "' - select attribute is '" ).append( attrID_ ).append( "'" ).toString( ) );
				ldapStatus_ = DirectoryService.RS_LDAP_ATTR_AMBIGUOS;
				tStr_=null;
				return( null );
			}
			/*
			** retrieve the matching attributes returned, there should only be one
			*/
			try
			{
				nameEnum_ = basAttrs_.getAll( );
				if( nameEnum_.hasMore( ) )
				{
					returnAttr_ = ( BasicAttribute )nameEnum_.next( );
					ldapStatus_ = DirectoryService.RS_LDAP_OK;
				}
				if( nameEnum_.hasMore( ) )
				{
					Trace_.doTrace( TraceInfo.ERROR
					              , new StringBuffer( "getAttrByDN( ), Ambigous attributes returned for : '" ).append( theDN_ ).append( "' - select attribute is '" ).append( attrID_ ).append( "'" ).toString( ) );
					ldapStatus_ = DirectoryService.RS_LDAP_ATTR_AMBIGUOS;
					returnAttr_ = null;
				}
				tStr_=null;
				nameEnum_ = null;
				basAttrs_ = null;
				return( returnAttr_ );
			}
			catch( NamingException nex )
			{
				returnAttr_ = null;
				Trace_.doTrace( TraceInfo.ERROR
				              , new StringBuffer( "getAttrByDN( ), Retrieval failed in check for : '" ).append( theDN_ ).append( "' failed" ).toString( ) );
 				Trace_.doTrace( TraceInfo.ERROR
				              , new StringBuffer( "getAttrByDN( ), Exception message : " ).append( nex.getMessage( ) ).toString( ) );
				ldapStatus_ = DirectoryService.RS_LDAP_GET_ATTR_FAIL;
			}
		}
		tStr_=null;
		return( returnAttr_ );
	}

	/**
	 * Looks up the entry and returns whatever object the LDAP provider builds for it, or null with
	 * GET_ATTR_FAIL on any naming error, including a missing entry.
	 */
	public Object getObjectByDN( String dn_ )
	{
		String theDN_;
		Object retObject_;

		theDN_ = searchBase_;
		retObject_ = null;
		if(isNotBound( ) )
		{
			return( null );
		}
		ldapStatus_ = DirectoryService.RS_LDAP_UNDEFINED;
		if( dn_.trim( ).length( ) != 0 )
		{
			theDN_ = new StringBuffer( dn_ ).append( "," ).append( searchBase_ ).toString( );
		}
		/*
		** read in the entry object from theDN_
		*/
		try
		{
			retObject_ = ldapCtx_.lookup( theDN_ );
			ldapStatus_ = DirectoryService.RS_LDAP_OK;
		}
		catch( NamingException nex )
		{
			retObject_ = null;
			ldapStatus_ = DirectoryService.RS_LDAP_GET_ATTR_FAIL;
			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "getObjectByDN( ), Retrieve of object for : '" ).append( theDN_ ).append( "' failed" ).toString( ) );
 			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "getObjectByDN( ), Exception message : " ).append( nex.getMessage( ) ).toString( ) );
		}
		return( retObject_ );
	}

	/**
	 * Creates an entry at the composed name from attributes only; binding a null object means the
	 * new entry's content comes wholly from theAttrs_, which must supply whatever the server's
	 * schema requires, such as an objectClass. Returns true on success and false with
	 * ENTRY_EXISTS, INVALID_ATTR or INSERT_FAIL otherwise.
	 */
	public boolean addEntryWithAttrs( String dn_
	                                , BasicAttributes theAttrs_ )
	{
		String theDN_;
		boolean return_;

		theDN_ = searchBase_;
		return_ = true;
		if(isNotBound( ) )
		{
			return( false );
		}
		ldapStatus_ = DirectoryService.RS_LDAP_UNDEFINED;
		if( dn_.trim( ).length( ) != 0 )
		{
			theDN_ = new StringBuffer( dn_ ).append( "," ).append( searchBase_ ).toString( );
		}
		try
		{
			/*
			** attempt to bind this object to the directory
			*/
			ldapCtx_.bind( theDN_
				         , null
				         , theAttrs_ );
			ldapStatus_ = DirectoryService.RS_LDAP_OK;
		}
		catch( NameAlreadyBoundException nabex )
		{
			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "addEntryWithAttrs( ), Entry '" ).append( theDN_ ).append( "' already exists" ).toString( ) );
 			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "addEntryWithAttrs( ), Exception message : " ).append( nabex.getMessage( ) ).toString( ) );
			ldapStatus_ = DirectoryService.RS_LDAP_ENTRY_EXISTS;
			return_ = false;
		}
		catch( InvalidAttributesException ivex )
		{
			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "addEntryWithAttrs( ), One or more attributes missing or conflicting for '" ).append( theDN_ ).append( "'" ).toString( ) );
 			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "addEntryWithAttrs( ), Exception message : " ).append( ivex.getMessage( ) ).toString( ) );
			ldapStatus_ = DirectoryService.RS_LDAP_INVALID_ATTR;
			return_ = false;
		}
		catch( NamingException nex )
		{
			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "addEntryWithAttrs( ), Insert ( add ) of entry '" ).append( theDN_ ).append( "' failed" ).toString( ) );
 			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "addEntryWithAttrs( ), Exception message : " ).append( nex.getMessage( ) ).toString( ) );
			ldapStatus_ = DirectoryService.RS_LDAP_INSERT_FAIL;
			return_ = false;
		}
		return( return_ );
	}

	/**
	 * Creates an entry from a Java object alone, with no separate attribute set; the provider
	 * decides how the object is turned into directory content, and failures map to the same three
	 * codes as addEntryWithAttrs.
	 */
	public boolean addEntryWithObject( String dn_
	                                 , Object theObject_ )
	{
		String theDN_;
		boolean return_;

		theDN_ = searchBase_;
		return_ = true;

		if(isNotBound( ) )
		{
			return( false );
		}
		ldapStatus_ = DirectoryService.RS_LDAP_UNDEFINED;
		if( dn_.trim( ).length( ) != 0 )
		{
			theDN_ = new StringBuffer( dn_ ).append( "," ).append( searchBase_ ).toString( );
		}
		try
		{
			ldapCtx_.bind( theDN_
				         , theObject_ );
			ldapStatus_ = DirectoryService.RS_LDAP_OK;
		}
		catch( NameAlreadyBoundException nabex )
		{
			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "addEntryWithObject( ), Entry '" ).append( theDN_ ).append( "' already exists" ).toString( ) );
 			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "addEntryWithObject( ), Exception message : " ).append( nabex.getMessage( ) ).toString( ) );
			ldapStatus_ = DirectoryService.RS_LDAP_ENTRY_EXISTS;
			return_ = false;
		}
		catch( InvalidAttributesException ivex )
		{
			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "addEntryWithObject( ), One or more attributes missing or conflicting for '" ).append( theDN_ ).append( "'" ).toString( ) );
 			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "addEntryWithObject( ), Exception message : " ).append( ivex.getMessage( ) ).toString( ) );
			ldapStatus_ = DirectoryService.RS_LDAP_INVALID_ATTR;
			return_ = false;
		}
		catch( NamingException nex )
		{
			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "addEntryWithObject( ), Insert ( add ) of entry '" ).append( theDN_ ).append( "' failed" ).toString( ) );
 			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "addEntryWithObject( ), Exception message : " ).append( nex.getMessage( ) ).toString( ) );
			ldapStatus_ = DirectoryService.RS_LDAP_INSERT_FAIL;
			return_ = false;
		}
		return( return_ );
	}

	/**
	 * Overload that binds both an object and an attribute set in one call; with theObject_ null it
	 * makes the same bind call as the two-argument addEntryWithAttrs.
	 */
	public boolean addEntryWithAttrs( String dn_
	                                , BasicAttributes theAttrs_
	                                , Object theObject_ )
	{
		String theDN_;
		boolean return_;

		theDN_ = searchBase_;
		return_ = true;

		if( isNotBound( ) )
		{
			return( false );
		}
		ldapStatus_ = DirectoryService.RS_LDAP_UNDEFINED;
		if( dn_.trim( ).length( ) != 0 )
		{
			theDN_ = new StringBuffer( dn_ ).append( "," ).append( searchBase_ ).toString( );
		}
		try
		{
			ldapCtx_.bind( theDN_
				         , theObject_
				         , theAttrs_ );
			ldapStatus_ = DirectoryService.RS_LDAP_OK;
		}
		catch( NameAlreadyBoundException nabex )
		{
			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "addEntryWithAttrs( ), Entry '" ).append( theDN_ ).append( "' already exists" ).toString( ) );
 			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "addEntryWithAttrs( ), Exception message : " ).append( nabex.getMessage( ) ).toString( ) );
			ldapStatus_ = DirectoryService.RS_LDAP_ENTRY_EXISTS;
			return_ = false;
		}
		catch( InvalidAttributesException ivex )
		{
			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "addEntryWithAttrs( ), One or more attributes missing or conflicting for '" ).append( theDN_ ).append( "'" ).toString( ) );
 			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "addEntryWithAttrs( ), Exception message : " ).append( ivex.getMessage( ) ).toString( ) );
			ldapStatus_ = DirectoryService.RS_LDAP_INVALID_ATTR;
			return_ = false;
		}
		catch( NamingException nex )
		{
			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "addEntryWithAttrs( ), Insert ( add ) of entry '" ).append( theDN_ ).append( "' failed" ).toString( ) );
 			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "addEntryWithAttrs( ), Exception message : " ).append( nex.getMessage( ) ).toString( ) );
			ldapStatus_ = DirectoryService.RS_LDAP_INSERT_FAIL;
			return_ = false;
		}
		return( return_ );
	}

	/**
	 * Deletes the entry at the composed name through unbind. NameNotFoundException is reported as
	 * NO_ENTRY and any other naming error as REMOVE_FAIL; with a blank dn_ the call targets the
	 * search base entry itself.
	 */
	public boolean removeEntryByDN( String dn_ )
	{
		String theDN_;
		boolean return_;

		return_ = true;
		theDN_ = searchBase_;

		if(isNotBound( ) )
		{
			return( false );
		}
		/*
		** remove the entry from the tree by removing the theDN_
		*/
		ldapStatus_ = DirectoryService.RS_LDAP_UNDEFINED;
		if( dn_.trim( ).length( ) != 0 )
		{
			theDN_ = new StringBuffer( dn_ ).append( "," ).append( searchBase_ ).toString( );
		}
		try
		{
			ldapCtx_.unbind( theDN_ );
			ldapStatus_ = DirectoryService.RS_LDAP_OK;
		}
		catch( NameNotFoundException nnfex )
		{
			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "removeEntryByDN( ), Removal of entry '" ).append( theDN_ ).append( "' failed, does not exists" ).toString( ) );
 			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "removeEntryByDN( ), Exception message : " ).append( nnfex.getMessage( ) ).toString( ) );
			ldapStatus_ = DirectoryService.RS_LDAP_NO_ENTRY;
			return_ = false;
		}
		catch( NamingException nex )
		{
			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "removeEntryByDN( ), Removal of entry '" ).append( theDN_ ).append( "' failed" ).toString( ) );
 			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "removeEntryByDN( ), Exception message : " ).append( nex.getMessage( ) ).toString( ) );
			ldapStatus_ = DirectoryService.RS_LDAP_REMOVE_FAIL;
			return_ = false;
		}
		return( return_ );
	}

	/**
	 * Replaces the values of each attribute in replaceAttrs_ on one entry. Both exception branches
	 * set ATTR_MOD_FAIL and only the trace text differs; AttributeModificationException must stay
	 * above NamingException because it is a subclass.
	 */
	public boolean modifyAttrByDN( String dn_
	                             , BasicAttributes replaceAttrs_ )
	{
		String theDN_;
		boolean return_;

		return_ = true;
		theDN_ = searchBase_;

		if(isNotBound( ) )
		{
			return( false );
		}
		ldapStatus_ = DirectoryService.RS_LDAP_UNDEFINED;
		if( dn_.trim( ).length( ) != 0 )
		{
			theDN_ = new StringBuffer( dn_ ).append( "," ).append( searchBase_ ).toString( );
		}
		try
		{
			// Under REPLACE_ATTRIBUTE an absent attribute is created, and one given with no values
			// is removed from the entry.
			ldapCtx_.modifyAttributes( theDN_
			                         , DirContext.REPLACE_ATTRIBUTE
			                         , replaceAttrs_ );
			ldapStatus_ = DirectoryService.RS_LDAP_OK;
		}
		catch( AttributeModificationException amex )
		{
			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "modifyAttrByDN( ), Modification of attribute(s) for '" ).append( theDN_ ).append( "' failed, not completed" ).toString( ) );
 			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "modifyAttrByDN( ), Exception message : " ).append( amex.getMessage( ) ).toString( ) );
			ldapStatus_ = DirectoryService.RS_LDAP_ATTR_MOD_FAIL;
			return_ = false;
		}
		catch( NamingException nex )
		{
			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "modifyAttrByDN( ), Modification of attribute(s) for '" ).append( theDN_ ).append( "' failed" ).toString( ) );
 			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "modifyAttrByDN( ), Exception message : " ).append( nex.getMessage( ) ).toString( ) );
			ldapStatus_ = DirectoryService.RS_LDAP_ATTR_MOD_FAIL;
			return_ = false;
		}
		return( return_ );
	}

	/**
	 * Removes attributes or values from one entry; failures of either exception kind set
	 * ATTR_REM_FAIL.
	 */
	public boolean removeAttrByDN( String dn_
	                             , BasicAttributes remAttrs_ )
	{
		String theDN_;
		boolean return_;

		return_ = true;
		theDN_ = searchBase_;

		if(isNotBound( ) )
		{
			return( false );
		}
		ldapStatus_ = DirectoryService.RS_LDAP_UNDEFINED;
		if( dn_.trim( ).length( ) != 0 )
		{
			theDN_ = new StringBuffer( dn_ ).append( "," ).append( searchBase_ ).toString( );
		}
		try
		{
			// Under REMOVE_ATTRIBUTE an attribute given with no values is deleted entirely, while
			// one given with values loses just those values.
			ldapCtx_.modifyAttributes( theDN_
			                         , DirContext.REMOVE_ATTRIBUTE
			                         , remAttrs_ );
			ldapStatus_ = DirectoryService.RS_LDAP_OK;
		}
		catch( AttributeModificationException amex )
		{
			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "removeAttrByDN( ), Removal of attribute(s) for '" ).append( theDN_ ).append( "' failed, not completed" ).toString( ) );
 			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "removeAttrByDN( ), Exception message : " ).append( amex.getMessage( ) ).toString( ) );
			ldapStatus_ = DirectoryService.RS_LDAP_ATTR_REM_FAIL;
			return_ = false;
		}
		catch( NamingException nex )
		{
			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "removeAttrByDN( ), Removal of attribute(s) for '" ).append( theDN_ ).append( "' failed" ).toString( ) );
 			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "removeAttrByDN( ), Exception message : " ).append( nex.getMessage( ) ).toString( ) );
			ldapStatus_ = DirectoryService.RS_LDAP_ATTR_REM_FAIL;
			return_ = false;
		}
		return( return_ );
	}

	/**
	 * Adds values to attributes of one entry; failures of either exception kind set ATTR_ADD_FAIL.
	 */
	public boolean addAttrByDN( String dn_
	                          , BasicAttributes addAttrs_ )
	{
		String theDN_;
		boolean return_;

		return_ = true;
		theDN_ = searchBase_;

		if(isNotBound( ) )
		{
			return( false );
		}
		ldapStatus_ = DirectoryService.RS_LDAP_UNDEFINED;
		if( dn_.trim( ).length( ) != 0 )
		{
			theDN_ = new StringBuffer( dn_ ).append( "," ).append( searchBase_ ).toString( );
		}
		try
		{
			// Under ADD_ATTRIBUTE an absent attribute is created and the given values are added to
			// an existing one.
			ldapCtx_.modifyAttributes( theDN_
			                         , DirContext.ADD_ATTRIBUTE
			                         , addAttrs_ );
			ldapStatus_ = DirectoryService.RS_LDAP_OK;
		}
		catch( AttributeModificationException amex )
		{
			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "addAttrByDN( ), Add of attribute(s) for '" ).append( theDN_ ).append( "' failed, not completed" ).toString( ) );
 			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "addAttrByDN( ), Exception message : " ).append( amex.getMessage( ) ).toString( ) );
			ldapStatus_ = DirectoryService.RS_LDAP_ATTR_ADD_FAIL;
			return_ = false;
		}
		catch( NamingException nex )
		{
			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "addAttrByDN( ), Add of attribute(s) for '" ).append( theDN_ ).append( "' failed" ).toString( ) );
 			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "addAttrByDN( ), Exception message : " ).append( nex.getMessage( ) ).toString( ) );
			ldapStatus_ = DirectoryService.RS_LDAP_ATTR_ADD_FAIL;
			return_ = false;
		}
		return( return_ );
	}


	/**
	 * Searches the single context at theDN_ and returns the attributes of the one matching entry
	 * as a list. No match gives an empty list with OK, more than one match gives null with
	 * SEARCH_AMBIGUOS, and an enumeration error after the search started returns whatever was
	 * collected with SEARCH_FAIL.
	 */
	public LinkedList getListByAttrs( String dn_
	                                , BasicAttributes searchAttrs_ )
	{
		String theDN_;
		BasicAttributes ba_;
		NamingEnumeration tmpNameEnum_, nameEnum_;
		LinkedList returnList_;
		SearchResult sResult_;

		ba_ = null;
		tmpNameEnum_ = null;
		nameEnum_ = null;
		returnList_ = null;
		theDN_ = searchBase_;
		sResult_ = null;

		if( isNotBound( ) )
		{
			return( null );
		}
		ldapStatus_ = DirectoryService.RS_LDAP_UNDEFINED;
		if( dn_.trim( ).length( ) != 0 )
		{
			theDN_ = new StringBuffer( dn_ ).append( "," ).append( searchBase_ ).toString( );
		}
		/*
		** get an enumeration of all the DN's matching the attributes
		** for now, assume it should return only one match
		*/
		try
		{
			nameEnum_ = ldapCtx_.search( theDN_, searchAttrs_ );
		}
		catch( NamingException nex )
		{
			ldapStatus_ = DirectoryService.RS_LDAP_SEARCH_FAIL;
			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "getListByAttrs( ), Retrieve of attributes using attributes in : '" ).append( theDN_ ).append( "' failed" ).toString( ) );
 			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "getListByAttrs( ), Exception message : " ).append( nex.getMessage( ) ).toString( ) );
			return( null );
		}
		returnList_ = new LinkedList( );
		try
		{
			// The first match's attributes are copied into the list before the ambiguity test
			// below, and that list is dropped when a second match exists.
			if( nameEnum_.hasMore( ) )
			{
				sResult_ = ( SearchResult )nameEnum_.next( );
				ba_ = ( BasicAttributes )sResult_.getAttributes( );
				tmpNameEnum_ = ba_.getAll( );
				while( tmpNameEnum_.hasMore( ) )
				{
					returnList_.add( ( BasicAttribute )tmpNameEnum_.next( ) );
				}
			}
			sResult_ = null;
			ba_ = null;
			tmpNameEnum_ = null;
			if( nameEnum_.hasMore( ) )
			{
				/*
				** AMBIGOUS
				*/
				Trace_.doTrace( TraceInfo.ERROR
						      , new StringBuffer( "getListByAttrs( ), Search returned ambigous result of : '" ).append( theDN_ ).append( "' - more than one match" ).toString( ) );
				ldapStatus_ = DirectoryService.RS_LDAP_SEARCH_AMBIGUOS;
				nameEnum_.close( );
				return( null );
			}
			ldapStatus_ = DirectoryService.RS_LDAP_OK;
		}
		catch( NamingException nex )
		{
			ldapStatus_ = DirectoryService.RS_LDAP_SEARCH_FAIL;
			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "getListByAttrs( ), Retrieval of attributes failed in check for : '" ).append( theDN_ ).append( "' failed" ).toString( ) );
 			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "getListByAttrs( ), Exception message : " ).append( nex.getMessage( ) ).toString( ) );
		}
		return( returnList_ );
	}

	/**
	 * Searches like getDNFromAttr but asks the server to return only selAttr_, then gives back one
	 * value of it from the single match, or an empty string if that attribute has no values. Null
	 * is returned for no match and for a match lacking selAttr_, both with status OK, as well as
	 * for ambiguity and errors.
	 */
	public Object getAttrValueByAttr( String dn_
	                                , BasicAttributes searchAttrs_
	                                , String selAttr_ )
	{
		String theDN_;
		BasicAttributes ba_;
		NamingEnumeration tmpNameEnum_, nameEnum_;
		BasicAttribute returnAttr_;
		SearchResult sResult_;
		Object returnObject_;
		String[] returnThis_=new String[1];

		ba_ = null;
		tmpNameEnum_ = null;
		nameEnum_ = null;
		returnAttr_ = null;
		theDN_ = searchBase_;
		sResult_ = null;
		returnObject_ = null;

		if(isNotBound( ) )
		{
			return( null );
		}
		ldapStatus_ = DirectoryService.RS_LDAP_UNDEFINED;
		returnThis_[0] = selAttr_;
		if( dn_.trim( ).length( ) != 0 )
		{
			theDN_ = new StringBuffer( dn_ ).append( "," ).append( searchBase_ ).toString( );
		}
		/*
		** get an enumeration of all the DN's matching the attributes
		** for now, assume it should return only one match
		*/
		try
		{
			// The third argument limits the attributes in each SearchResult to the one ID, so the
			// first attribute of a result, if any, is selAttr_.
			nameEnum_ = ldapCtx_.search( theDN_, searchAttrs_, returnThis_ );
		}
		catch( NamingException nex )
		{
			ldapStatus_ = DirectoryService.RS_LDAP_SEARCH_FAIL;
			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "getAttrValueByAttr( ), Retrieve of attribute value for '" ).append( selAttr_ ).append( "' using attributes in : '" ).append( theDN_ ).append( "' failed" ).toString( ) );
 			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "getAttrValueByAttr( ), Exception message : " ).append( nex.getMessage( ) ).toString( ) );
			returnThis_=null;
			return( null );
		}
		try
		{
			if( nameEnum_.hasMore( ) )
			{
				sResult_ = ( SearchResult )nameEnum_.next( );
				ba_ = ( BasicAttributes )sResult_.getAttributes( );
				tmpNameEnum_ = ba_.getAll( );
				if( tmpNameEnum_.hasMore( ) )
				{
					returnAttr_ = ( BasicAttribute )tmpNameEnum_.next( );
					returnObject_ = "";
					if( returnAttr_.size( ) > 0 )
					{
						returnObject_ = returnAttr_.get( );
					}
					ldapStatus_ = DirectoryService.RS_LDAP_OK;
				}
			}
			returnThis_=null;
			sResult_ = null;
			returnAttr_ = null;
			ba_ = null;
			tmpNameEnum_ = null;
			// The ambiguity test runs after the first match's value was read; on ambiguity that
			// value is discarded and null returned.
			if( nameEnum_.hasMore( ) )
			{
				/*
				** AMBIGOUS
				*/
				Trace_.doTrace( TraceInfo.ERROR
						      , new StringBuffer( "getAttrValueByAttr( ), Search returned ambigous result of : '" ).append( theDN_ ).append( "' - more than one match" ).toString( ) );
				ldapStatus_ = DirectoryService.RS_LDAP_SEARCH_AMBIGUOS;
				nameEnum_.close( );
				return( null );
			}
			ldapStatus_ = DirectoryService.RS_LDAP_OK;
		}
		catch( NamingException nex )
		{
			returnObject_=null;
			ldapStatus_ = DirectoryService.RS_LDAP_SEARCH_FAIL;
			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "getAttrValueByAttr( ), Retrieval of attributes failed in check for '" ).append( selAttr_ ).append( "' using attributes in : '" ).append( theDN_ ).append( "' failed" ).toString( ) );
 			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "getAttrValueByAttr( ), Exception message : " ).append( nex.getMessage( ) ).toString( ) );
		}
		return( returnObject_ );
	}

	/**
	 * Returns the whole selAttr_ attribute of the single entry matched by searchAttrs_ under
	 * theDN_. Unlike getAttrValueByAttr, status is set only inside the match branch, so no match
	 * returns null with status still UNDEFINED, while a match lacking the attribute returns null
	 * with OK.
	 */
	public BasicAttribute getAttrByAttr( String dn_
	                                   , BasicAttributes searchAttrs_
	                                   , String selAttr_ )
	{
		String theDN_;
		BasicAttributes ba_;
		NamingEnumeration tmpNameEnum_, nameEnum_;
		BasicAttribute returnAttr_;
		SearchResult sResult_;
		String[] returnThis_=new String[1];

		ba_ = null;
		tmpNameEnum_ = null;
		nameEnum_ = null;
		returnAttr_ = null;
		theDN_ = searchBase_;
		sResult_ = null;

		if( isNotBound( ) )
		{
			return( null );
		}
		ldapStatus_ = DirectoryService.RS_LDAP_UNDEFINED;
		returnThis_[0] = selAttr_;
		if( dn_.trim( ).length( ) != 0 )
		{
			theDN_ = new StringBuffer( dn_ ).append( "," ).append( searchBase_ ).toString( );
		}
		/*
		** get an enumeration of all the DN's matching the attributes
		** for now, assume it should return only one match
		*/
		try
		{
			nameEnum_ = ldapCtx_.search( theDN_, searchAttrs_, returnThis_ );
		}
		catch( NamingException nex )
		{
			ldapStatus_ = DirectoryService.RS_LDAP_SEARCH_FAIL;
			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "getAttrByAttr( ), Retrieve of attribute value for '" ).append( selAttr_ ).append( "' using attributes in : '" ).append( theDN_ ).append( "' failed" ).toString( ) );
 			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "getAttrByAttr( ), Exception message : " ).append( nex.getMessage( ) ).toString( ) );
			returnThis_=null;
			return( null );
		}
		try
		{
			if( nameEnum_.hasMore( ) )
			{
				sResult_ = ( SearchResult )nameEnum_.next( );
				ba_ = ( BasicAttributes )sResult_.getAttributes( );
				tmpNameEnum_ = ba_.getAll( );
				if( tmpNameEnum_.hasMore( ) )
				{
					returnAttr_ = ( BasicAttribute )tmpNameEnum_.next( );
					ldapStatus_ = DirectoryService.RS_LDAP_OK;
				}
				// A found entry counts as OK even when it lacks selAttr_ and returnAttr_ stayed
				// null.
				ldapStatus_ = DirectoryService.RS_LDAP_OK;
				if( nameEnum_.hasMore( ) )
				{
					/*
					** AMBIGOUS
					*/
					Trace_.doTrace( TraceInfo.ERROR
					              , new StringBuffer( "getAttrByAttr( ), Search returned ambigous result of : '" ).append( theDN_ ).append( "' - more than one match" ).toString( ) );
					ldapStatus_ = DirectoryService.RS_LDAP_SEARCH_AMBIGUOS;
					nameEnum_.close( );
					returnAttr_ = null;
				}
			}
		}
		catch( NamingException nex )
		{
			returnAttr_=null;
			ldapStatus_ = DirectoryService.RS_LDAP_SEARCH_FAIL;
			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "getAttrByAttr( ), Retrieval of attributes failed in check for '" ).append( selAttr_ ).append( "' using attributes in : '" ).append( theDN_ ).append( "' failed" ).toString( ) );
 			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "getAttrByAttr( ), Exception message : " ).append( nex.getMessage( ) ).toString( ) );
		}
		return( returnAttr_ );
	}

	/**
	 * Strips the search base from a full name, comparing through uppercase copies so case is
	 * ignored, but cutting the caller's original string so its case is kept. For "cn=Ann,o=Lib"
	 * with base "o=lib", ",O=LIB" is found at index 6 and "cn=Ann" is returned. A name equal to
	 * the base has no leading comma to match and comes back unchanged, as does any name not
	 * containing the base; a null dn_ throws NullPointerException.
	 */
	public String removeSearchBase( String dn_ )
	{
		String theDN_, cDN_, cSearchBase_, retStr_;
		int idxSearchBase_;

		idxSearchBase_ = -1;
		theDN_ = dn_;
		retStr_ = dn_;
		cDN_ = dn_.toUpperCase( );
		cSearchBase_ = searchBase_.toUpperCase( );
		// lastIndexOf does not require the match to sit at the end: with base "o=lib",
		// "cn=a,o=lib,c=x" matches at index 4 and becomes "cn=a", dropping the trailing ",c=x" as
		// well.
		idxSearchBase_ = cDN_.lastIndexOf( new StringBuffer( "," ).append( cSearchBase_ ).toString( ) );
		if( ( idxSearchBase_ != -1 ) && ( idxSearchBase_ != cDN_.length( ) ) )
		{
			retStr_ = theDN_.substring( 0, idxSearchBase_ );
		}
		return( retStr_ );
	}

	/**
	 * Switches referral handling on the live context between follow and ignore. The change does
	 * not touch Environment_, so the next simpleBind builds a context with referrals ignored
	 * again. Returns false when unbound or when the context rejects the change, and never alters
	 * the status code.
	 */
	public boolean setFollowReferral( boolean flag_ )
	{
		boolean return_;
		return_ = true;

		if(isNotBound( ) )
		{
			return( false );
		}
		try
		{
			if( flag_ )
			{
				ldapCtx_.addToEnvironment( "java.naming.referral", "follow" );
			}
			else
			{
				ldapCtx_.addToEnvironment( "java.naming.referral", "ignore" );
			}
		}
		catch( NamingException nex )
		{
			Trace_.doTrace( TraceInfo.ERROR
			              , "setFollowReferral( ), Change of referral flag failed " );
 			Trace_.doTrace( TraceInfo.ERROR
			              , new StringBuffer( "setFollowReferral( ), Exception message : " ).append( nex.getMessage( ) ).toString( ) );
			return_ = false;
		}
		return( return_ );
	}

	/**
	 * Gives direct access to the current context, which is null after unBind, a failed bind or a
	 * failed constructor setup, and is the context opened by the constructor before any
	 * simpleBind.
	 */
	public DirContext getLDAPCtx( )
	{
		return( ldapCtx_ );
	}

	/**
	 * Reports the code left by the last operation; calls refused by the bound check and
	 * setFollowReferral leave it unchanged, and unBind resets it to UNDEFINED.
	 */
	public int getStatus( )
	{
		return( ldapStatus_ );
	}

	/**
	 * True until a simpleBind succeeds and again after unBind, close or a failed simpleBind; every
	 * entry operation checks it first.
	 */
	public boolean isNotBound( )
	{
		return( ( Bound_ )? false : true );
	}

	public void close( )
	{
		unBind( );
	}

	/**
	 * Closes and drops the context, ignoring errors from close, and clears Bound_ and the status;
	 * simpleBind calls it first, and calling it with no context only resets the fields.
	 */
	public void unBind( )
	{
		if( ldapCtx_ != null )
		{
			try
			{
				ldapCtx_.close( );
			}
			catch( NamingException nex )
			{
			}
		}
		ldapStatus_ = DirectoryService.RS_LDAP_UNDEFINED;
		ldapCtx_ = null;
		Bound_ = false;
	}

	public TraceInfo getTraceInfo( )
	{
		return( Trace_ );
	}

	/**
	 * Replaces the trace target without a null check; a null here makes the next error trace,
	 * getTraceSelection or setTraceSelection throw NullPointerException.
	 */
	public void setTraceInfo( TraceInfo newTrace_ )
	{
		Trace_ = newTrace_;
	}

	/**
	 * Passes through to the current trace object's selection setting.
	 */
	public int getTraceSelection( )
	{
		return( Trace_.getTraceSelection( ) );
	}

	public void setTraceSelection( int sel_ )
	{
		Trace_.setTraceSelection( sel_ );
	}

	/**
	 * Sink for every error trace; initiateLDAP leaves it non-null, and only setTraceInfo can
	 * change that.
	 */
	private TraceInfo Trace_=null;
	/**
	 * Current context: opened by the constructor, replaced by each simpleBind, and null after
	 * unBind.
	 */
	private DirContext ldapCtx_=null;
	/**
	 * Suffix appended after a comma to every non-blank caller name, and the whole target name when
	 * the caller name is blank; removeSearchBase strips it again.
	 */
	private String searchBase_=null;
	private String ldapServer_=null;
	/**
	 * Outcome of the last operation, one of the RS_LDAP_ codes.
	 */
	private int ldapStatus_=DirectoryService.RS_LDAP_UNDEFINED;
	/**
	 * Environment given to InitialLdapContext in simpleBind; holds factory, URL, version, referral
	 * setting, optional trace stream and the current principal and credentials.
	 */
	private Hashtable Environment_=null;
	/**
	 * Set only by a successful simpleBind and cleared by unBind; the gate checked by every entry
	 * operation.
	 */
	private boolean Bound_=false;
	/**
	 * Stream kept for the provider's protocol trace; null when tracing is off.
	 */
	private OutputStream ldapTrace_=null;

}
