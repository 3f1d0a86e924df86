/*
 * Empty class: it declares no fields or methods.
 */
package be.syvabex.tapcrowd.gallery2020;

public class ParsedExampleDataSet {
}
