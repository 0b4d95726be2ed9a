package cn.jiguang.commons.L;

import java.lang.reflect.Method;

/**
 * Stand-in for the JPush core's reflection helper: calls the named method (hidden ones too) on the
 * target; a method the platform lacks throws NoSuchMethodException.
 */
public class x {

    public static Object a(Object target, String name, Object[] args, Class[] types) throws Exception {
        Method method = target.getClass().getMethod(name, types == null ? new Class[0] : types);
        return method.invoke(target, args == null ? new Object[0] : args);
    }
}
