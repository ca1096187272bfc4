package clone.com.netegrity;

// Marker class used as an anchor for resource lookups.
public class IdmutilsSchemaResourceAnchor
{
}
