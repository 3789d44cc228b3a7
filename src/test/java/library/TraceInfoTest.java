/*
 * Checks TraceInfo writing to a stream and to a named file. It covers level selection, the header
 * prefix, switching off and on, closing and reopening, and the line format: date, time, " : ",
 * then the message, after a first line announcing that the file was opened.
 */
package library;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TraceInfoTest
{
  @Test
  void writesSelectedLevelsToAStream ()
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream ();
    TraceInfo trace = new TraceInfo (new PrintStream (out, true));
    // With WARNING selected, ERROR and WARNING are written but INFO is not, and ALWAYS is always
    // written.
    trace.setTraceSelection (TraceInfo.WARNING);
    trace.doTrace (TraceInfo.ERROR, "error");
    trace.doTrace (TraceInfo.WARNING, "warning");
    trace.doTrace (TraceInfo.INFO, "info");
    trace.setHeader ("APP");
    trace.doTrace (TraceInfo.ALWAYS, "headed");
    // A single-blank header clears the prefix, so later lines start with the date again.
    trace.setHeader (" ");
    trace.setOff ();
    trace.doTrace (TraceInfo.ALWAYS, "off");
    trace.setOn ();
    trace.doTrace (TraceInfo.ALWAYS, "on again");
    trace.close ();
    // After close, messages are dropped and setOn cannot switch tracing back on.
    trace.doTrace (TraceInfo.ALWAYS, "closed");
    trace.setOn ();
    assertFalse (trace.isTraceOn ());

    String line = "\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2} : ";
    String[] lines = out.toString ().split (System.lineSeparator ());
    // The five lines are the opening line, error, warning, headed and on again.
    assertEquals (5, lines.length);
    assertTrue (lines[0].matches (line + "#### Trace file opened"));
    assertTrue (lines[1].startsWith (new SEBDate ().toString () + " "));
    assertTrue (lines[1].matches (line + "error"));
    assertTrue (lines[2].matches (line + "warning"));
    assertTrue (lines[3].matches ("APP " + line + "headed"));
    assertTrue (lines[4].matches (line + "on again"));
  }

  @Test
  void writesToAFileByName (@TempDir Path dir) throws Exception
  {
    Path file = dir.resolve ("trace.log");
    TraceInfo trace = new TraceInfo (file.toString ());
    // Under the default selection an ERROR message is not written, so the file holds only the
    // opening line and the debug line.
    trace.doTrace (TraceInfo.ERROR, "not selected");
    trace.setTraceSelection (TraceInfo.DEBUG);
    trace.doTrace (TraceInfo.DEBUG, "debug");
    trace.close ();
    List<String> lines = Files.readAllLines (file);
    assertEquals (2, lines.size ());
    assertTrue (lines.get (1).endsWith (" : debug"));

    Path other = dir.resolve ("other.log");
    // open points a closed trace at a new file and writes a new opening line; the DEBUG selection
    // survives, and level 0 is written.
    trace.open (other.toString ());
    trace.doTrace (0, "reopened");
    trace.close ();
    assertEquals (2, Files.readAllLines (other).size ());
    // A blank file name leaves tracing off.
    assertFalse (new TraceInfo (" ").isTraceOn ());
  }
}
