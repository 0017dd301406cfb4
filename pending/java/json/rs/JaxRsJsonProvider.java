/*
 * JAX-RS provider that is registered for every media type and declares itself both a reader and a
 * writer of any object. It holds a few things: lists of stream-like types, deprecated settings (a
 * UTF-8 charset and empty serializer feature and filter arrays), a default JsonConfig, and a
 * custom type list that starts as null.
 */
package json.rs;

import serializer.SerializationFilter;

import com.alibaba.fastjson.serializer.SerializerFeature;

import jsonconfig.JsonConfig;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;

import javax.ws.rs.Consumes;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;
import javax.ws.rs.ext.MessageBodyReader;
import javax.ws.rs.ext.MessageBodyWriter;
import javax.ws.rs.ext.Provider;

@Consumes({"*/*"})
@Produces({"*/*"})
@Provider
public class JaxRsJsonProvider implements MessageBodyReader<Object>, MessageBodyWriter<Object> {
    // Both type lists are public arrays. writableTypes covers output streams, writers,
    // StreamingOutput and Response, as well as InputStream.
    public static final Class<?>[] readableTypes = new Class[]{
            InputStream.class,
            Reader.class,
    };
    public static final Class<?>[] writableTypes = new Class[]{
            InputStream.class,
            OutputStream.class,
            Writer.class,
            StreamingOutput.class,
            Response.class
    };
    @Deprecated
    protected Charset charset = Charset.forName("UTF-8");
    @Deprecated
    protected SerializerFeature[] serializerFeatures = new SerializerFeature[0];
    @Deprecated
    protected SerializationFilter[] serializeFilters = new SerializationFilter[0];
    private JsonConfig jsonConfig = new JsonConfig();
    private Class<?>[] customTypes = null;

}
