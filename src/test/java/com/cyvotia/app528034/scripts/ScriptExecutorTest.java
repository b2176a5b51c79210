/*
 * Feeds XML-wrapped SQL statements through StatementXmlHandler and SqliteScriptRunner against an
 * in-memory SQLite database, then reads the table back to see which statements took effect. The
 * run helper parses with a namespace-aware SAX reader and returns the runner's count of fired
 * statements. column flattens a query's first column for compact assertions. Each test instance
 * has its own database, closed after the test along with the ServiceManager singleton.
 */
package com.cyvotia.app528034.scripts;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app528034.ServiceManager;

import java.io.StringReader;
import javax.xml.parsers.SAXParserFactory;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/** Modes, dependencies and conditions of script statements, run on SQLite as the app runs them. */
@RunWith(RobolectricTestRunner.class)
public class ScriptExecutorTest {
  /**
   * A null path gives an in-memory database, so every test starts with no tables.
   */
  private final SQLiteDatabase db = SQLiteDatabase.create(null);

  @After
  public void close() {
    db.close();
    ServiceManager.getInstance().stop(RuntimeEnvironment.getApplication());
  }

  private int run(String statements) throws Exception {
    SAXParserFactory factory = SAXParserFactory.newInstance();
    factory.setNamespaceAware(true);
    XMLReader reader = factory.newSAXParser().getXMLReader();
    StatementXmlHandler handler = new StatementXmlHandler();
    reader.setContentHandler(handler);
    // The fragments have no root of their own, so they are wrapped in one statements element to
    // form a single document.
    reader.parse(new InputSource(new StringReader("<statements>" + statements + "</statements>")));
    // Returns how many statements the runner counted as fired, which the tests compare with the
    // rows actually written.
    return new SqliteScriptRunner(db, "unused").executeStatements(handler.getStatements());
  }

  private String column(String sql) {
    StringBuilder out = new StringBuilder();
    Cursor c = db.rawQuery(sql, null);
    while (c.moveToNext()) out.append(c.getString(0)).append(' ');
    c.close();
    return out.toString().trim();
  }

  @Test
  public void modesAndConditionsDecideWhatRuns() throws Exception {
    int fired = run(
        "<statement id='t' mode='update'>CREATE TABLE T (a INTEGER)</statement>"
        + "<statement id='one' mode='insert'>INSERT INTO T VALUES (1)</statement>"
        // select runs no SQL but counts; an unknown mode neither runs nor counts
        + "<statement id='sel' mode='select'>DELETE FROM T</statement>"
        + "<statement id='bad' mode='remove'>DELETE FROM T</statement>"
        // dependencies (dependent='true') are only queried: the value is the query's 2nd column
        + "<statement id='n' dependent='true' mode='select' type='integer' condition='greaterthan' result='0'>"
        + "SELECT 'n', COUNT(*) FROM T</statement>"
        + "<statement id='two' mode='insert' depends='n'>INSERT INTO T VALUES (2)</statement>"
        + "<statement id='lost' mode='insert' depends='nowhere'>INSERT INTO T VALUES (3)</statement>"
        + "<statement id='yes' dependent='true' type='bool' condition='equal' result='true'>SELECT 'x', 1</statement>"
        + "<statement id='four' mode='insert' depends='yes'>INSERT INTO T VALUES (4)</statement>"
        + "<statement id='col' dependent='true' type='bool' condition='column_exists' column_name='b'"
        + " result='false'>SELECT * FROM T</statement>"
        + "<statement id='addb' mode='update' depends='col'>ALTER TABLE T ADD COLUMN b INTEGER</statement>"
        + "<statement id='none' dependent='true' type='bool' condition='exists' result='false'>"
        + "SELECT 'x', a FROM T WHERE a = 9</statement>"
        + "<statement id='nine' mode='insert' depends='none'>INSERT INTO T (a) VALUES (9)</statement>"
        // a condition that fails, and one that does not fit its type, keep their statements out
        + "<statement id='eq' dependent='true' type='integer' condition='equal' result='0'>"
        + "SELECT 'n', COUNT(*) FROM T</statement>"
        + "<statement id='seven' mode='insert' depends='eq'>INSERT INTO T (a) VALUES (7)</statement>"
        + "<statement id='odd' dependent='true' type='integer' condition='exists' result='1'>SELECT 'n', 1</statement>"
        + "<statement id='eight' mode='insert' depends='odd'>INSERT INTO T (a) VALUES (8)</statement>");
    // Counted: t, one, sel, two, lost, four, addb and nine. Dependencies never count, and lost
    // runs although its dependency does not exist, which is why 3 is in the table.
    assertEquals(8, fired);
    // eq sees COUNT(*) = 5 after the inserts before it, so equal 0 fails and 7 stays out; odd's
    // integer type with exists keeps 8 out.
    assertEquals("1 2 3 4 9", column("SELECT a FROM T ORDER BY a"));
    // b was added because the dependency col found no such column, which matches its result false.
    assertEquals("a b", column("SELECT name FROM pragma_table_info('T')"));
  }

  @Test
  public void aDependencyHoldsBackOnlyItsOwnStatement() throws Exception {
    int fired = run(
        "<statement id='t' mode='update'>CREATE TABLE T (a INTEGER)</statement>"
        + "<statement id='one' mode='insert'>INSERT\nINTO T\nVALUES (1)</statement>"
        + "<statement id='none' dependent='true' type='bool' condition='exists' result='true'>"
        + "SELECT 'x', a FROM T WHERE a = 9</statement>"
        + "<statement id='nine' mode='insert' depends='none'>INSERT INTO T VALUES (9)</statement>"
        + "<statement id='two' mode='insert'>INSERT INTO T VALUES (2)</statement>"
        // a type or condition that is no member holds its statement back; an unknown mode is select
        + "<statement id='type' dependent='true' type='number' condition='exists' result='true'>SELECT 'x', 1</statement>"
        + "<statement id='eight' mode='insert' depends='type'>INSERT INTO T VALUES (8)</statement>"
        + "<statement id='cond' dependent='true' type='bool' condition='has' result='true'>SELECT 'x', 1</statement>"
        + "<statement id='seven' mode='insert' depends='cond'>INSERT INTO T VALUES (7)</statement>"
        + "<statement id='mode' dependent='true' mode='query' type='bool' condition='exists' result='true'>"
        + "SELECT 'x', 1</statement>"
        + "<statement id='three' mode='insert' depends='mode'>INSERT INTO T VALUES (3)</statement>"
        + "<statement id='four' mode='insert'>INSERT INTO T VALUES (4)</statement>");
    // Counted: t, one, two, three and four. nine, eight and seven are held back, yet the
    // statements after each still run.
    assertEquals(5, fired);
    // The multi-line INSERT for one runs as written. 3 shows the dependency with mode query was
    // still queried.
    assertEquals("1 2 3 4", column("SELECT a FROM T ORDER BY a"));
  }
}
