// Stand-in for the platform's base of a module's start-up configuration; it holds nothing here.
package com.lc.ibps.cloud.config;

public abstract class AbstractInitialConfigure {
}
