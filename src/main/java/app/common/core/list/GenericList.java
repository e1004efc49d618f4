/*
 * Adds no members to BaseList and only names it in this package.
 */
package app.common.core.list;

import lib.common.base.data.list.BaseList;

public class GenericList<E> extends BaseList<E> {
}
