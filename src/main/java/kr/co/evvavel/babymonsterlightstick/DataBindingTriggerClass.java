package kr.co.evvavel.babymonsterlightstick;

/**
 * This class is only generated to trigger Data Binding's annotation
 * processor into running.
 */
public class DataBindingTriggerClass {
}
