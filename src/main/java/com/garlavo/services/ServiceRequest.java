/*
 * Abstract base for a service request. A caller fills it with parameters and optional headers, and
 * the sending code passes the raw reply text to parseResponse to get a typed ServiceResponse.
 * Subclasses choose the method path, whether HTTPS and POST are used, and how the reply is parsed.
 * getCode gives a fallback value that subclasses override. One static ParserConfigFactory is
 * shared by every request: setNLSParserConfigFactory replaces it, and newParserConfig asks it for
 * a ParserLog.Config.
 */
package com.garlavo.services;

import com.garlavo.common.parser.ParserLog;
import com.garlavo.common.parser.exception.ParseException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Service请求基类
 *
 */
public abstract class ServiceRequest<T extends ServiceResponse> implements Serializable {
    private static final long serialVersionUID  = 1L;
    /**
     * 请求参数，用于get请求或者post请求，key为参数名，value为参数值
     */
    private Map<String, String> params          = new HashMap<String, String>();
    /**
     * The header
     */
    private Map<String, String> headers;
    /**
     * The factory for ParserConfig;
     */
    private static ParserConfigFactory parserConfigFactory = new DefaultParserConfigFactory();

    /**
     * 获取Service请求编码,同服务端的命名
     *
     * @return Service请求编码
     */
    public String getCode() {
        // Fallback code for a subclass that does not override getCode.
        return "70000";
    }

    /**
     * 获取Service请求方法名，跟code配合使用
     *
     * @return 返回Service请求方法
     */
    public abstract String getMethodName();

    /**
     * 是否使用https请求
     *
     * @return 是否使用https请求
     */
    public abstract boolean isUseHttps();

    /**
     * 是否使用post请求
     *
     * @return 是否使用post请求
     */
    public abstract boolean isUsePost();

    public Map<String, String> getRequestParams() {
        // Returns the live map, not a copy, so a caller's edits change what this request holds.
        return this.params;
    }

    public void putParam(String key, String value) {
        // A later put with the same key replaces the earlier value.
        this.params.put(key, value);
    }

    public void putParams(Map<String, String> params) {
        // A null map is skipped; entries from a non-null map overwrite any existing keys of the
        // same name.
        if (params != null) {
            this.params.putAll(params);
        }
    }

    /**
     * 设置http请求的header
     */
    public void setHeaders(Map<String, String> headers) {
        // Stores the caller's map reference as is; headers stays null until this is called.
        this.headers = headers;
    }

    /**
     * 获取http请求的header
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * 返回Service请求返回的实际数据
     *
     * @param responseText Service原始返回数据
     * @return Service请求的实际结果
     */
    public abstract T parseResponse(String responseText) throws ParseException;

    /**
     * Set the customized parser config factory; null is ignored.
     */
    public static void setNLSParserConfigFactory(ParserConfigFactory factory) {
        if (factory != null) {
            // The field is static, so the new factory serves every request from this point on;
            // passing null keeps the current factory.
            parserConfigFactory = factory;
        }
    }

    public static ParserLog.Config newParserConfig() {
        // Delegates to whichever factory is installed; the default one builds a new
        // ParserLog.Config on each call.
        return parserConfigFactory.createParserConfig();
    }

    private static class DefaultParserConfigFactory implements ParserConfigFactory {

        @Override
        public ParserLog.Config createParserConfig() {
            return new ParserLog.Config();
        }
    }



    /**
     * Factory class for ParserConfig.
     *
     */
    public interface ParserConfigFactory {
        ParserLog.Config createParserConfig();
    }

    @Override
    public String toString() {
        // The label is fixed text, so it does not show the subclass name.
        return "NLSRequest" + "{" +
                "mParams=" + params +
                ", mHeaders=" + headers +
                '}';
    }
}
