package library;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Serializable;

/**
 * Class: TraceInfo
 *
 * Purpose: To handle trace information
 *
 */

/**
 * TraceInfo - a class to handle trace info to file or System.out
 *
 */
public class TraceInfo
  implements Cloneable, Serializable
{
  //-----------------------------------------------------------------------
  // Constructors                                                         |
  //-----------------------------------------------------------------------


  /**
   * Empty Constructor
   *
   */
  public TraceInfo ()
  {
    // Close previous trace file if any
    try 
    {
      TraceFile_.close ();
    }
    catch (NullPointerException exception)
    {
    }
    TraceFile_ = null;
    TraceFilename_s_ = "";
    TraceFlag_ = false;
    TraceSelection_ = 0;
  }


  /**
   * Constructor - Open Trace file
   *
   * @param   filename_s       Name of the file for trace info
   */
  public TraceInfo (final String            filename_s)
  {
    // Close previous trace file if any
    try 
    {
      TraceFile_.close ();
    }
    catch (NullPointerException exception)
    {
    }
    TraceFile_ = null;
    TraceFilename_s_ = "";
    TraceFlag_ = false;
    TraceSelection_ = 0;

    // A blank name leaves tracing off and opens no file.
    if (filename_s.trim ().toUpperCase ().length () > 0)
    {
      TraceFlag_      = true;
     
      try
      {
        // FileWriter without the append flag truncates an existing file.
        TraceFile_ = new PrintWriter (new FileWriter (filename_s));
      }
      catch (IOException exception)
      {
        System.out.println ("Error opening trace file " + filename_s + " " + exception.toString ());
        TraceFlag_        = false;
      }
      if (TraceFlag_)
      {
        TraceFilename_s_ = filename_s;
        // Level 0 passes the level <= selection test even at the default selection 0, so the
        // opening line is always written.
        doTrace (0, "#### Trace file opened");
      }
    }
  }


  /**
   * Constructor - Use an already open print stream
   *
   * @param    ps       Printstream
   */
  public TraceInfo (final PrintStream       ps)
  {
    String                TraceFile_s_;

    TraceFile_s_ = "PrintStream";

    // Close previous trace file if any
    try 
    {
      TraceFile_.close ();
    }
    catch (NullPointerException exception)
    {
    }
    TraceFile_ = null;
    TraceFilename_s_ = "";
    TraceFlag_ = false;
    
    TraceSelection_ = 0;

    TraceFlag_      = true;
    // Closing this trace later also closes ps, so passing System.out ends console output.
    TraceFile_ = new PrintWriter (ps);

    // Unfortunately there is no exception thrown by the new PrintWriter above
    // Lets check for any errors on the stream opened
    if (TraceFile_.checkError ())
    {
      System.out.println ("Error opening trace file using passed PrintStream ");
      TraceFlag_ = false;
    }

    if (TraceFlag_)
    {
      TraceFilename_s_ = TraceFile_s_;
      doTrace (0, "#### Trace file opened");
    }
  }


  /**
   * Open trace file
   *
   * @param   filename_s       Name of the file for trace info
   */
  public void open (final String            filename_s) 
  {
    // Close previous trace file if any
    try 
    {
      // With no writer open, TraceFile_ is null and the resulting NullPointerException is ignored,
      // so open and close can be called at any time.
      TraceFile_.close ();
    }
    catch (NullPointerException exception)
    {
    }
    TraceFile_ = null;
    TraceFilename_s_ = "";
    TraceFlag_ = false;

    // Unlike the constructors, open keeps the previous trace selection.
    if (filename_s.trim ().toUpperCase ().length () > 0)
    {
      TraceFlag_      = true;
      try
      {
        TraceFile_ = new PrintWriter (new FileWriter (filename_s));
      }
      catch (IOException exception)
      {
        System.out.println ("Error opening trace file " + filename_s + " " + exception.toString ());
        TraceFlag_        = false;
      }
      if (TraceFlag_)
      {
        TraceFilename_s_ = filename_s;
        doTrace (0, "#### Trace file opened");
      }
    }  
  }


  /**
   * open - Use an already open print stream
   *
   * @param    ps       Printstream
   */
  public void open (final PrintStream       ps)
  {
    String                TraceFile_s_;

    TraceFile_s_ = "PrintStream";

    // Close previous trace file if any
    try 
    {
      TraceFile_.close ();
    }
    catch (NullPointerException exception)
    {
    }
    TraceFile_ = null;
    TraceFilename_s_ = "";
    TraceFlag_ = false;

    TraceFlag_      = true;
    TraceFile_ = new PrintWriter (ps);

    // Unfortunately there is no exception thrown by the new PrintWriter above
    // Lets check for any errors on the stream opened
    if (TraceFile_.checkError ())
    {
      System.out.println ("Error opening trace file using passed PrintStream ");
      TraceFlag_ = false;
    }

    if (TraceFlag_)
    {
      TraceFilename_s_ = TraceFile_s_;
      doTrace (0, "#### Trace file opened");
    }
  }


  /**
   * close  
   *
   */
  public void close ()
  {
    // Close previous trace file if any
    try 
    {
      TraceFile_.close ();
    }
    catch (NullPointerException exception)
    {
    }
    TraceFile_ = null;
    TraceFilename_s_ = "";
    TraceFlag_ = false;
  }


  /**
   * switch trace on, only possible when a trace file is open
   *
   */
  public void setOn ()
  {
    // Tracing stays off without an open writer, since doTrace prints to TraceFile_ whenever the
    // flag is set.
    if (TraceFile_ != null)
    {
      TraceFlag_ = true;
    }
    else
    {
      TraceFlag_ = false;
    }
  }


  /**
   * switch trace off
   *
   */
  public void setOff ()
  {
    TraceFlag_ = false;
  }


  /**
   * is trace on  
   *
   * @return              true / false
   */
  public boolean isTraceOn ()
  {
    return  TraceFlag_;
  }


  /**
   * set trace selection
   *
   * @param               selection
   */
  public void setTraceSelection (final int       selection)
  {
    if (TraceFile_ != null)
    {
      // The selection is kept only while a writer is open; otherwise it falls back to 0.
      TraceSelection_ = selection;
    }
    else
    {
      TraceSelection_ = 0;
    }
  }       
  
     
  /**
   * Get trace selection
   *
   * @return              selection
   */
  public int getTraceSelection ()
  {
    int               selection = 0;

    if (TraceFile_ != null)
    {
      selection = TraceSelection_;
    }
    else
    {
      selection = 0;
    }

    return selection;
  }       


  /**
   * Set Header info in the trace file -
   * prefix each trace with the string provided
   *
   * @param               header_s - header info
   */
  public void setHeader (final String    header_s)
  {
    TraceHeader_s_ = header_s;
    TraceHeader_ = true;
    // A null or blank header turns the prefix off; no prefix is written until setHeader gets a
    // non-blank value.
    if (TraceHeader_s_ == null || 
        TraceHeader_s_.trim ().length () == 0)
    {
      TraceHeader_ = false;
    }
  } 
   

  /**
   * doTrace 
   *
   * @param               level 
   * @param               text_s
   */
  public void doTrace (final int            level,
                       final String         text_s)
  {
    // Lower levels are more severe: with selection WARNING (300), ALWAYS, FATAL, ERROR and WARNING
    // are written, INFO and DEBUG are not.
    if (TraceFlag_ &&
        level <= TraceSelection_)
    {
      TraceDate_ = new SEBDate ();
      TraceTime_ = new SEBTime ();
      if (TraceHeader_)
      {
        TraceFile_.print (TraceHeader_s_ + " ");
      }
      // Each line reads "[header ]yyyy-mm-dd hh:mm:ss : text".
      TraceFile_.print (TraceDate_.toString () + " " +
                        TraceTime_.toString () + " : ");
      TraceFile_.print (text_s);
      TraceFile_.println ("");
      // Flushing every line keeps the file current if the program stops.
      TraceFile_.flush ();
    }

    return;
  }

      
  //-----------------------------------------------------------------------
  // Public non static methods                                            |
  //-----------------------------------------------------------------------

  /**
   * clone from this object to a new one
   *
   * @return        your clone
   */
  public Object clone()
  {
    try
    {
      TraceInfo       work;
      // The clone shares the same PrintWriter, so closing either one closes the writer for both.
      work = (TraceInfo) super.clone ();
      return (work);
    }
    catch (CloneNotSupportedException exception)
    {
    }
    return null;
  }


  //-----------------------------------------------------------------------
  // Declaration of constants                                             |
  //-----------------------------------------------------------------------
  public final static int         ALWAYS      = 1;
  public final static int         FATAL       = 100;   
  public final static int         ERROR       = 200; 
  public final static int         WARNING     = 300;
  public final static int         INFO        = 400;
  public final static int         DEBUG       = 500;
    
  //-----------------------------------------------------------------------
  // Declaration of member variables                                      |
  //-----------------------------------------------------------------------
  transient PrintWriter  TraceFile_ = null;
  String                 TraceFilename_s_ = "";

  String                 TraceHeader_s_ = "Trace : ";
  boolean                TraceHeader_ = false;

  int                    TraceSelection_ = 0;
  transient boolean      TraceFlag_ = false;

  SEBDate                TraceDate_ = null;
  SEBTime                TraceTime_ = null;
}
