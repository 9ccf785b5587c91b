package renderHelper.function;

public interface Converter<T, R> {
    R call(T t);
}
