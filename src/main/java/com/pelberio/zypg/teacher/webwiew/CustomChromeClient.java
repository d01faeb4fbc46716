/*
 * Bridges page JavaScript to the static methods of a given class. The constructor builds a script
 * naming the class's public static methods, and once each new page passes 25% progress the script
 * runs and defines window[name] with one stub per method. A stub sends its call through prompt().
 * onJsPrompt parses it, picks a static method by name and argument count, converts the arguments,
 * and invokes it with the WebView as the first argument. The JSON reply becomes the stub's return
 * value, or an error it throws.
 */
package com.pelberio.zypg.teacher.webwiew;

import android.widget.Toast;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * JS 与 Java 的桥：页面加载时注入 window[injectedName]，其方法通过 prompt 调用 injectedCls 的 public static 方法。
 * prompt 消息为 {"method":名称,"types":[typeof 每个参数],"args":[参数]}，JS 函数参数以回调表中的序号传递；
 * 返回 {"code":200,"result":返回值}，出错时 {"code":500,"result":错误信息}。
 */
public class CustomChromeClient extends WebChromeClient {
    private String mInjectedName;
    private Class<?> mInjectedCls;
    private String mJsScript;
    /**
     * Set once the script has run for the current page; cleared when progress drops back to 25 or
     * below.
     */
    private boolean mIsInjected;

    public CustomChromeClient(String injectedName, Class<?> injectedCls) {
        mInjectedName = injectedName;
        mInjectedCls = injectedCls;
        // The script is built once because the class's method list does not change.
        mJsScript = buildScript();
    }

    //生成注入的脚本
    private String buildScript() {
        // A set because overloads share a name; JSONObject.quote turns each name into a JSON
        // string literal, which JavaScript also accepts.
        Set<String> names = new LinkedHashSet<String>();
        for (Method m : mInjectedCls.getMethods()) {
            if (Modifier.isStatic(m.getModifiers())) {
                names.add(JSONObject.quote(m.getName()));
            }
        }
        String n = JSONObject.quote(mInjectedName);
        // The guard skips defining the object twice on the same page. q holds JS callbacks by
        // index; callback(i, p, ...) runs q[i] with the remaining arguments and deletes it unless
        // p is truthy. Each stub replaces function arguments with their index in q, sends the
        // method, the typeof list and the arguments through prompt, then returns result or throws
        // when code is not 200.
        return "(function(){if(window[" + n + "])return;"
                + "var q=[],o={callback:function(i,p){var a=[].slice.call(arguments,2),f=q[i];if(!p)delete q[i];if(f)f.apply(null,a);}};"
                + "[" + join(names) + "].forEach(function(m){o[m]=function(){"
                + "var v=[].slice.call(arguments),t=[];for(var i=0;i<v.length;i++){t[i]=typeof v[i];"
                + "if(t[i]=='function'){q.push(v[i]);v[i]=q.length-1;}}"
                + "var r=JSON.parse(prompt(JSON.stringify({method:m,types:t,args:v})));"
                + "if(r.code!=200)throw " + n + "+' call error: '+r.result;return r.result;};});"
                + "window[" + n + "]=o;})()";
    }

    private static String join(Set<String> names) {
        StringBuilder sb = new StringBuilder();
        for (String s : names) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(s);
        }
        return sb.toString();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        //新页面开始加载时重新注入
        if (newProgress <= 25) {
            mIsInjected = false;
        } else if (!mIsInjected) {
            // Runs the script in the current page by loading a javascript: URL.
            view.loadUrl("javascript:" + mJsScript);
            mIsInjected = true;
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // The alert is confirmed at once, so alert() in the page returns without waiting for the
        // toast.
        Toast.makeText(view.getContext(), message, Toast.LENGTH_SHORT).show();
        result.confirm();
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // The JSON reply becomes prompt()'s return value in the page; returning true suppresses
        // the default prompt dialog.
        result.confirm(call(view, message));
        return true;
    }

    //按方法名和参数个数找到静态方法并调用
    private String call(WebView view, String message) {
        try {
            JSONObject json = new JSONObject(message);
            String name = json.getString("method");
            JSONArray types = json.getJSONArray("types");
            JSONArray args = json.getJSONArray("args");
            int len = types.length();
            for (Method m : mInjectedCls.getMethods()) {
                Class<?>[] pts = m.getParameterTypes();
                // The Java method must take one more parameter than the JS call passed, because
                // the WebView comes first; add(a, b) from JS matches a static method with three
                // parameters. Among overloads of that arity, the first one in getMethods order
                // wins.
                if (!Modifier.isStatic(m.getModifiers()) || !m.getName().equals(name) || pts.length != len + 1) {
                    continue;
                }
                Object[] values = new Object[len + 1];
                values[0] = view;
                for (int i = 0; i < len; i++) {
                    String type = types.getString(i);
                    Class<?> pt = pts[i + 1];
                    // JS null, and undefined, which JSON.stringify writes as null, both arrive as
                    // Java null.
                    if (args.isNull(i)) {
                        values[i + 1] = null;
                    } else if ("string".equals(type)) {
                        values[i + 1] = args.getString(i);
                    } else if ("number".equals(type)) {
                        // JS numbers carry no integer type, so the Java parameter type decides the
                        // conversion: double, String, or otherwise int, so 2.7 passed to an int
                        // parameter becomes 2.
                        if (pt == double.class || pt == Double.class) {
                            values[i + 1] = args.getDouble(i);
                        } else if (pt == String.class) {
                            values[i + 1] = args.getString(i);
                        } else {
                            values[i + 1] = args.getInt(i);
                        }
                    } else if ("boolean".equals(type)) {
                        values[i + 1] = args.getBoolean(i);
                    } else if ("object".equals(type)) {
                        // Objects and arrays arrive as the org.json value, a JSONObject or a
                        // JSONArray.
                        values[i + 1] = args.get(i);
                    } else if ("function".equals(type)) {
                        // The JS function stays in the page; only its index in q is passed,
                        // wrapped together with the view and the window name.
                        values[i + 1] = new JsCallback(view, mInjectedName, args.getInt(i));
                    }
                }
                // The receiver is null because only static methods pass the filter. A converted
                // value that doesn't fit its parameter type makes invoke throw, which is reported
                // as code 500.
                Object ret = m.invoke(null, values);
                return result(200, ret);
            }
            // No static method has that name and arity, so the reply is 500, which the stub throws
            // as an error.
            return result(500, "method " + name + " with " + len + " arguments not found");
        } catch (InvocationTargetException e) {
            // Unwraps the exception thrown inside the called method, so its own message reaches
            // the page.
            return result(500, "call error: " + e.getCause());
        } catch (Exception e) {
            return result(500, "call error: " + e);
        }
    }

    private static String result(int code, Object ret) {
        try {
            // JSONObject.NULL carries a null return as JSON null. A value JSONObject cannot hold,
            // such as a non-finite double, makes put throw, which gives a bare 500.
            return new JSONObject().put("code", code).put("result", ret == null ? JSONObject.NULL : ret).toString();
        } catch (Exception e) {
            return "{\"code\":500}";
        }
    }
}
