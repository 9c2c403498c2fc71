package com.welvinex.awf.context.modules;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.support.AbstractApplicationContext;
import org.springframework.util.Assert;
import org.springframework.util.PatternMatchUtils;
import org.springframework.util.StringUtils;

/**
 * Alternative bean exporter that uses a list of bean names (+ wildcard) to identify module public beans.
 *
 * @see com.welvinex.awf.context.modules.ModuleApplicationContext
 */
public class BeanNameModuleBeanExporter extends AbstractModuleBeanExporter {

    private List<String> beanNameList = new ArrayList<>();

    /**
     * Set the names of the beans that are to be exported.
     */
    public void setBeanNames(String[] beanNames) {

        // Null or zero-length arrays are rejected; a null element is kept as null after trimming.
        Assert.notEmpty(beanNames, "'beanNames' must not be empty");

        // Replaces any earlier list, so repeated calls do not accumulate patterns.
        beanNameList = new ArrayList<>(beanNames.length);

        for (String beanName : beanNames) {
            beanNameList.add(StringUtils.trimWhitespace(beanName));
        }
    }

    @Override protected boolean isModulePublic(
        final AbstractApplicationContext applicationContext,
        final String beanName,
        final BeanDefinition beanDefinition) {

        for (String namePattern : beanNameList) {
            // simpleMatch supports '*' wildcards, e.g. "user*" matches "userService" and "*Dao"
            // matches "orderDao". The first matching pattern wins.
            if (PatternMatchUtils.simpleMatch(namePattern, beanName)) {
                return true;
            }
        }

        return false;
    }
}
