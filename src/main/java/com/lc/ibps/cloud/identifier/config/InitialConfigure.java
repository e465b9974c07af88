/*
 * Registers the identifier module's start-up configuration as a Spring bean, with all behaviour
 * inherited from AbstractInitialConfigure.
 */
package com.lc.ibps.cloud.identifier.config;

import com.lc.ibps.cloud.config.AbstractInitialConfigure;

import org.springframework.context.annotation.Configuration;

@Configuration("identifierInitialConfigure")
public class InitialConfigure extends AbstractInitialConfigure{

}
