/*
 * Declares an empty public class with no fields or methods.
 */
package soccer.tutor.reader;

public class DataBindingTriggerClass {

}
