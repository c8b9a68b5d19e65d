/*
 * Binding variable id table whose only entry is _all, id 0.
 */
package soccer.tutor.reader;

public class BR {
  public static final int _all = 0;
}
