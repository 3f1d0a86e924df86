/*
 * Empty package-private class: it declares no fields or methods.
 */
package be.syvabex.tapcrowd.gallery2020.classes;

class Poi {
}
