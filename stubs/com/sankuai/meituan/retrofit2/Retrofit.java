// Stand-in for the maker's Retrofit fork (its core did not come with the sources): turns a service
// interface into calls. Each method's annotations (http.*) build a Request; the call passes the
// interceptors and goes out through the call factory (OkHttp 3 by default); converters turn bodies
// into objects and call adapters turn calls into the method's return type.
package com.sankuai.meituan.retrofit2;

import com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttp3CallFactory;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FieldMap;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.HeaderMap;
import com.sankuai.meituan.retrofit2.http.Headers;
import com.sankuai.meituan.retrofit2.http.Multipart;
import com.sankuai.meituan.retrofit2.http.OPTIONS;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Part;
import com.sankuai.meituan.retrofit2.http.Path;
import com.sankuai.meituan.retrofit2.http.Query;
import com.sankuai.meituan.retrofit2.http.QueryMap;
import com.sankuai.meituan.retrofit2.http.Url;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class Retrofit {
    final String baseUrl;
    final RawCall.CallFactory callFactory;
    final List<Converter.Factory> converterFactories;
    final List<CallAdapter.Factory> adapterFactories;
    final List<Interceptor> interceptors;

    Retrofit(Builder builder) {
        this.baseUrl = builder.baseUrl;
        this.callFactory = builder.callFactory != null ? builder.callFactory : OkHttp3CallFactory.create(new okhttp3.OkHttpClient());
        this.converterFactories = Collections.unmodifiableList(new ArrayList<Converter.Factory>(builder.converterFactories));
        this.adapterFactories = Collections.unmodifiableList(new ArrayList<CallAdapter.Factory>(builder.adapterFactories));
        this.interceptors = Collections.unmodifiableList(new ArrayList<Interceptor>(builder.interceptors));
    }

    public String baseUrl() {
        return baseUrl;
    }

    public RawCall.CallFactory callFactory() {
        return callFactory;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(final Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                return adapt(method, new RealCall<Object>(Retrofit.this, buildRequest(method, args == null ? new Object[0] : args),
                        responseType(method)));
            }
        });
    }

    private Object adapt(Method method, RealCall<Object> call) {
        Type returnType = method.getGenericReturnType();
        for (CallAdapter.Factory factory : adapterFactories) {
            CallAdapter<Object, ?> adapter = (CallAdapter<Object, ?>) factory.get(returnType, method.getAnnotations(), this);
            if (adapter != null) {
                return adapter.adapt(call);
            }
        }
        if (rawType(returnType) == Call.class) {
            return call;
        }
        throw new IllegalArgumentException("no call adapter for " + returnType + " of " + method.getName());
    }

    /**
     * The body type: T of Call<T> or Observable<T>, or of Response<T> inside them.
     */
    private static Type responseType(Method method) {
        Type type = method.getGenericReturnType();
        if (type instanceof ParameterizedType) {
            type = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (rawType(type) == Response.class && type instanceof ParameterizedType) {
                type = ((ParameterizedType) type).getActualTypeArguments()[0];
            }
        }
        return type;
    }

    public static Class<?> rawType(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        return Object.class;
    }

    @SuppressWarnings("unchecked")
    <T> Converter<ResponseBody, T> responseBodyConverter(Type type, Annotation[] annotations) {
        for (Converter.Factory factory : converterFactories) {
            Converter<ResponseBody, ?> c = factory.responseBodyConverter(type, annotations, this);
            if (c != null) {
                return (Converter<ResponseBody, T>) c;
            }
        }
        throw new IllegalArgumentException("no converter for " + type);
    }

    @SuppressWarnings("unchecked")
    private RequestBody requestBody(Object value, Type type, Annotation[] paramAnnotations, Annotation[] methodAnnotations)
            throws java.io.IOException {
        if (value instanceof RequestBody) {
            return (RequestBody) value;
        }
        for (Converter.Factory factory : converterFactories) {
            Converter<Object, RequestBody> c = (Converter<Object, RequestBody>) factory.requestBodyConverter(type,
                    paramAnnotations, methodAnnotations, this);
            if (c != null) {
                return c.convert(value);
            }
        }
        throw new IllegalArgumentException("no converter for body " + type);
    }

    private Request buildRequest(Method method, Object[] args) throws java.io.IOException {
        String httpMethod = null;
        String path = "";
        boolean form = false;
        boolean multipart = false;
        Request.Builder builder = new Request.Builder();
        for (Annotation a : method.getAnnotations()) {
            if (a instanceof GET) {
                httpMethod = "GET";
                path = ((GET) a).value();
            } else if (a instanceof POST) {
                httpMethod = "POST";
                path = ((POST) a).value();
            } else if (a instanceof OPTIONS) {
                httpMethod = "OPTIONS";
                path = ((OPTIONS) a).value();
            } else if (a instanceof Headers) {
                for (String h : ((Headers) a).value()) {
                    int colon = h.indexOf(':');
                    builder.addHeader(h.substring(0, colon).trim(), h.substring(colon + 1).trim());
                }
            } else if (a instanceof FormUrlEncoded) {
                form = true;
            } else if (a instanceof Multipart) {
                multipart = true;
            }
        }
        if (httpMethod == null) {
            throw new IllegalArgumentException(method.getName() + " has no HTTP method annotation");
        }
        StringBuilder query = new StringBuilder();
        StringBuilder fields = new StringBuilder();
        List<MultipartBody.Part> parts = new ArrayList<MultipartBody.Part>();
        RequestBody body = null;
        Annotation[][] paramAnnotations = method.getParameterAnnotations();
        Type[] paramTypes = method.getGenericParameterTypes();
        for (int i = 0; i < args.length; i++) {
            Object value = args[i];
            for (Annotation a : paramAnnotations[i]) {
                if (a instanceof Url) {
                    path = String.valueOf(value);
                } else if (a instanceof Path) {
                    path = path.replace("{" + ((Path) a).value() + "}",
                            ((Path) a).encoded() ? String.valueOf(value) : encode(String.valueOf(value)));
                } else if (a instanceof Query) {
                    append(query, ((Query) a).value(), value, ((Query) a).encoded());
                } else if (a instanceof QueryMap) {
                    appendMap(query, (Map<?, ?>) value, ((QueryMap) a).encoded());
                } else if (a instanceof Field) {
                    append(fields, ((Field) a).value(), value, ((Field) a).encoded());
                } else if (a instanceof FieldMap) {
                    appendMap(fields, (Map<?, ?>) value, ((FieldMap) a).encoded());
                } else if (a instanceof com.sankuai.meituan.retrofit2.http.Header) {
                    if (value != null) {
                        builder.addHeader(((com.sankuai.meituan.retrofit2.http.Header) a).value(), String.valueOf(value));
                    }
                } else if (a instanceof HeaderMap) {
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                        builder.addHeader(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
                    }
                } else if (a instanceof Body) {
                    body = requestBody(value, paramTypes[i], paramAnnotations[i], method.getAnnotations());
                } else if (a instanceof Part) {
                    if (value instanceof MultipartBody.Part) {
                        parts.add((MultipartBody.Part) value);
                    }
                }
            }
        }
        if (form) {
            body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), fields.toString());
        } else if (multipart) {
            body = new MultipartBody(parts);
        }
        String url = resolve(path);
        if (query.length() > 0) {
            url += (url.contains("?") ? "&" : "?") + query;
        }
        return builder.url(url).method(httpMethod).body(body).build();
    }

    private String resolve(String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        String base = baseUrl == null ? "" : baseUrl;
        if (path.startsWith("/")) {
            int hostEnd = base.indexOf('/', base.indexOf("://") + 3);
            return (hostEnd < 0 ? base : base.substring(0, hostEnd)) + path;
        }
        return base + (base.endsWith("/") || path.isEmpty() ? "" : "/") + path;
    }

    private static String encode(String s) throws UnsupportedEncodingException {
        return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
    }

    private static void append(StringBuilder sb, String name, Object value, boolean encoded)
            throws UnsupportedEncodingException {
        if (value == null) {
            return;
        }
        if (sb.length() > 0) {
            sb.append('&');
        }
        String v = String.valueOf(value);
        sb.append(encoded ? name : encode(name)).append('=').append(encoded ? v : encode(v));
    }

    private static void appendMap(StringBuilder sb, Map<?, ?> map, boolean encoded) throws UnsupportedEncodingException {
        if (map != null) {
            for (Map.Entry<?, ?> e : map.entrySet()) {
                append(sb, String.valueOf(e.getKey()), e.getValue(), encoded);
            }
        }
    }

    public static final class Builder {
        String baseUrl;
        RawCall.CallFactory callFactory;
        final List<Converter.Factory> converterFactories = new ArrayList<Converter.Factory>();
        final List<CallAdapter.Factory> adapterFactories = new ArrayList<CallAdapter.Factory>();
        final List<Interceptor> interceptors = new ArrayList<Interceptor>();

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder callFactory(RawCall.CallFactory factory) {
            this.callFactory = factory;
            return this;
        }

        public Builder addConverterFactory(Converter.Factory factory) {
            converterFactories.add(factory);
            return this;
        }

        public Builder addCallAdapterFactory(CallAdapter.Factory factory) {
            adapterFactories.add(factory);
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public Retrofit build() {
            return new Retrofit(this);
        }
    }
}
