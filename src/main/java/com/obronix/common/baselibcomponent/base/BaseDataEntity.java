/*
 * Empty Serializable base class, so subclasses are serializable without declaring it themselves.
 */
package com.obronix.common.baselibcomponent.base;

import java.io.Serializable;

public class BaseDataEntity implements Serializable {
}
